package com.google.android.gms.ads.mediation;

import java.util.List;

/**
 * Holds values set through setters and read back through f to k: a(String)→f, a(List)→g, b→h,
 * a(b.b)→i, c→j, d→k. Unset values read as null.
 */
public abstract class l extends j {
    private String d;
    private List e;
    private String f;
    private com.google.android.gms.ads.b.b g;
    private String h;
    private String i;

    public final void a(com.google.android.gms.ads.b.b value) {
        this.g = value;
    }

    public final void a(String value) {
        this.d = value;
    }

    public final void a(List value) {
        this.e = value;
    }

    public final void b(String value) {
        this.f = value;
    }

    public final void c(String value) {
        this.h = value;
    }

    public final void d(String value) {
        this.i = value;
    }

    public final String f() {
        return this.d;
    }

    public final List g() {
        return this.e;
    }

    public final String h() {
        return this.f;
    }

    public final com.google.android.gms.ads.b.b i() {
        return this.g;
    }

    public final String j() {
        return this.h;
    }

    public final String k() {
        return this.i;
    }
}
