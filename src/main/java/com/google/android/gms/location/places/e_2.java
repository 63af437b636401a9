/*
 * Declares a read-only view of one entry, alongside a table of int constants. The view exposes a
 * float, an int, a locale, a name, a LatLng and a string id. It also offers optional text, bounds
 * and Uri values, plus a list of integers. The constants climb by one from 0 to 96, then again
 * from 1001 to 1030.
 */
package com.google.android.gms.location.places;

import android.net.Uri;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.ShowFirstParty;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;
import java.util.Locale;

import androidx.annotation.Nullable;

public interface e_2 extends com.google.android.gms.common.data.j<e_2> {

  /**
   * Starts the first run at zero. Only this constant and f2 carry the ShowFirstParty annotation.
   */
  @ShowFirstParty int K = 0;

  int L = 1;

  int M = 2;

  int N = 3;

  int O = 4;

  int P = 5;

  int Q = 6;

  int R = 7;

  int S = 8;

  int T = 9;

  int U = 10;

  int V = 11;

  int W = 12;

  int X = 13;

  int Y = 14;

  int Z = 15;

  int a0 = 16;

  int b0 = 17;

  int c0 = 18;

  int d0 = 19;

  int e0 = 20;

  int f0 = 21;

  int g0 = 22;

  int h0 = 23;

  int i0 = 24;

  int j0 = 25;

  int k0 = 26;

  int l0 = 27;

  int m0 = 28;

  int n0 = 29;

  int o0 = 30;

  int p0 = 31;

  int q0 = 32;

  int r0 = 33;

  int s0 = 34;

  int t0 = 35;

  int u0 = 36;

  int v0 = 37;

  int w0 = 38;

  int x0 = 39;

  int y0 = 40;

  int z0 = 41;

  int A0 = 42;

  int B0 = 43;

  int C0 = 44;

  int D0 = 45;

  int E0 = 46;

  int F0 = 47;

  int G0 = 48;

  int H0 = 49;

  int I0 = 50;

  int J0 = 51;

  int K0 = 52;

  int L0 = 53;

  int M0 = 54;

  int N0 = 55;

  int O0 = 56;

  int P0 = 57;

  int Q0 = 58;

  int R0 = 59;

  int S0 = 60;

  int T0 = 61;

  int U0 = 62;

  int V0 = 63;

  int W0 = 64;

  int X0 = 65;

  int Y0 = 66;

  int Z0 = 67;

  int a1 = 68;

  int b1 = 69;

  int c1 = 70;

  int d1 = 71;

  int e1 = 72;

  int f1 = 73;

  int g1 = 74;

  int h1 = 75;

  int i1 = 76;

  int j1 = 77;

  int k1 = 78;

  int l1 = 79;

  int m1 = 80;

  int n1 = 81;

  int o1 = 82;

  int p1 = 83;

  int q1 = 84;

  int r1 = 85;

  int s1 = 86;

  int t1 = 87;

  int u1 = 88;

  int v1 = 89;

  int w1 = 90;

  int x1 = 91;

  int y1 = 92;

  int z1 = 93;

  int A1 = 94;

  int B1 = 95;

  /**
   * This is the last value of the first run. No constant here takes any value from 97 through
   * 1000.
   */
  int C1 = 96;

  /**
   * Opens the second run, which climbs by one per constant up to g2 at 1030.
   */
  int D1 = 1001;

  int E1 = 1002;

  int F1 = 1003;

  int G1 = 1004;

  int H1 = 1005;

  int I1 = 1006;

  int J1 = 1007;

  int K1 = 1008;

  int L1 = 1009;

  int M1 = 1010;

  int N1 = 1011;

  int O1 = 1012;

  int P1 = 1013;

  int Q1 = 1014;

  int R1 = 1015;

  int S1 = 1016;

  int T1 = 1017;

  int U1 = 1018;

  int V1 = 1019;

  int W1 = 1020;

  int X1 = 1021;

  int Y1 = 1022;

  int Z1 = 1023;

  int a2 = 1024;

  int b2 = 1025;

  int c2 = 1026;

  int d2 = 1027;

  int e2 = 1028;

  @ShowFirstParty int f2 = 1029;

  int g2 = 1030;

  /**
   * This empty nested type is kept for the SDK by its annotation and declares no members.
   */
  @KeepForSdk
  interface a_2 {}

  float F();

  int j();

  @Nullable CharSequence a();

  Locale f();

  CharSequence getName();

  @Nullable CharSequence l();

  /**
   * Unlike the bounds, Uri and text accessors around it, this one is not marked nullable.
   */
  LatLng y();

  @Nullable LatLngBounds A();

  @Nullable Uri s();

  @Nullable CharSequence q();

  List<Integer> e();

  @VisibleForTesting
  String getId();
}
