package com.google.android.gms.ads.e;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.f;
import com.google.android.gms.ads.internal.client.m;
import com.google.android.gms.ads.internal.util.client.e;
import com.google.android.gms.internal.sv;

@sv
public final class b extends ViewGroup {
    private m a;

    /**
     * Visibility 8 is View.GONE. Example: bounds 320 px wide and a child 300 px wide give
     * childLeft 10.
     */
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View view = getChildAt(0);
        if (view != null && view.getVisibility() != 8) {
            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            int childLeft = (right - left - measuredWidth) / 2;
            int childTop = (bottom - top - measuredHeight) / 2;
            view.layout(childLeft, childTop, measuredWidth + childLeft, measuredHeight + childTop);
        }
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height = 0;
        View view = getChildAt(0);
        // With no visible child, the size comes from the ad size. If that lookup throws
        // NullPointerException, width and height fall back to 0 and then to the suggested
        // minimums.
        if (view == null || view.getVisibility() == 8) {
            f adSize;
            try {
                adSize = this.a.b();
            } catch (NullPointerException ex) {
                e.b("Unable to retrieve ad size.", ex);
                adSize = null;
            }
            if (adSize != null) {
                Context context = getContext();
                width = adSize.b(context);
                height = adSize.a(context);
            } else {
                width = 0;
            }
        } else {
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
        }
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        // resolveSize lets the parent's measure spec cap or override the wanted size.
        setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(height, heightMeasureSpec));
    }

    protected b() {
        super(null);
    }
}
