/*
 * Produces a Notification from a bf by passing 27 of its fields to a new bv, handing that bv two
 * further bf fields through ba, and returning the result of bv.b().
 */
package unnamed;

import android.app.Notification;

final class bk extends bj
{
    @Override
    public final Notification a(bf builder)
    {
        bv notificationBuilder = new bv(builder.a, builder.B, builder.b, builder.c, builder.h, builder.f, builder.i, builder.d, builder.e, builder.g, builder.o, builder.p, builder.q, builder.k, builder.l, builder.j, builder.n, builder.v, builder.w, builder.C, builder.x, builder.y, builder.z, builder.A, builder.r, builder.s, builder.t);
        ba.access$100(notificationBuilder, builder.u);
        ba.access$200(notificationBuilder, builder.m);
        return notificationBuilder.b();
    }
}
