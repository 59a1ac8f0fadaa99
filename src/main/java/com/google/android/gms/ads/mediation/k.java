package com.google.android.gms.ads.mediation;

import java.util.List;

/**
 * Holds values set through overloaded setters and read back through f to n: a(String)→f,
 * a(List)→g, b→h, a(b.b)→i, c→j, a(double)→k, d→l, e→m, a(j)→n. Each reads null, or 0.0, until
 * set.
 */
public abstract class k extends j {
    private String d;
    private List e;
    private String f;
    private com.google.android.gms.ads.b.b g;
    private String h;
    private double i;
    private String j;
    private String k;
    private com.google.android.gms.ads.j l;

    public final void a(double value) {
        this.i = value;
    }

    public final void a(com.google.android.gms.ads.b.b value) {
        this.g = value;
    }

    public final void a(com.google.android.gms.ads.j value) {
        this.l = value;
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
        this.j = value;
    }

    public final void e(String value) {
        this.k = value;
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

    public final double k() {
        return this.i;
    }

    public final String l() {
        return this.j;
    }

    public final String m() {
        return this.k;
    }

    public final com.google.android.gms.ads.j n() {
        return this.l;
    }
}
