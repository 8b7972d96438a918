/*
 * Shared integer codes and two strings for this package, held as constants on an interface so any
 * class that implements it can use them without qualification. Most are compile-time constants; L
 * is computed once, at first use of the interface.
 */
package com.baidu.location;

import android.os.Environment;

interface an {
	/**
	 * The codes are distinct except O and goto_, which both equal 1, so a switch cannot list both
	 * as separate case labels.
	 */
	final public static int g_2 = 0;
	final public static int O = 1;
	final public static int goto_ = 1;
	final public static int byte_ = 2;
	final public static int n_2 = 3;
	final public static int u_2 = 4;
	final public static int T = 11;
	final public static int b = 12;
	final public static int H = 13;
	final public static int c_3 = 14;
	final public static int t_2 = 15;
	final public static int N = 21;
	final public static int J = 22;
	final public static int r_2 = 23;
	final public static int e = 24;
	final public static int try_ = 25;
	final public static int void_ = 26;
	final public static int s_2 = 27;
	final public static int q_2 = 28;
	final public static int k = 31;
	final public static int A = 41;
	final public static int h_2 = 42;
	final public static int long_ = 43;
	final public static int F = 51;
	final public static int i_2 = 52;
	final public static int G = 53;
	final public static int D = 54;
	final public static int E = 55;
	final public static int C = 56;
	final public static int p_2 = 57;
	final public static int P = 61;
	final public static int x_3 = 62;
	final public static int v = 63;
	final public static int Q = 64;
	final public static int K = 65;
	final public static int z_2 = 71;
	final public static int B = 81;
	final public static int y_3 = 91;
	final public static int else_ = 92;
	final public static int o_2 = 101;
	final public static int j = 110;
	final public static int case_ = 111;

	final public static int w = 201;
	final public static int d_3 = 202;
	final public static int new_ = 203;
	final public static int f_2 = 204;
	final public static int S = 205;
	final public static int m_2 = 206;
	final public static int M = 207;
	final public static int char_ = 208;
	final public static int R = 2048;

	/**
	 * Evaluates to 12000, and as a compile-time constant it is copied into each class that reads
	 * it.
	 */
	final public static int I = 12 * 1000;

	final public static String l_2 = "baidu_location_service";

	/**
	 * L is not a compile-time constant: it is built once, when the interface is initialized, by
	 * appending "/baidu/tempdata" to the external storage path, and it keeps that value
	 * afterwards.
	 */
	final public static String L = Environment
			.getExternalStorageDirectory().getPath() + "/baidu/tempdata";
}
