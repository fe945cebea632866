/*
 * Holds an int, a CharSequence, a PendingIntent, a Bundle and an array. It exposes each through a
 * one-letter accessor and keeps a shared static bc instance in d.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

public final class bb extends bx {
	private cf[] f;
	public CharSequence b;
	public PendingIntent c;
	public int a;
	private Bundle e;
	public static final by d = new bc();

	public final cn[] e() {
		return this.f;
	}

	public final int a() {
		return this.a;
	}

	public final CharSequence b() {
		return this.b;
	}

	public final PendingIntent c() {
		return this.c;
	}

	public final Bundle d() {
		return this.e;
	}
}
