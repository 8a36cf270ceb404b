/*
 * Passes pairs of a response class and a handler object to the two-argument a that g_2 inherits,
 * all inside one task on a background executor, then logs that the pass is done. Many handler
 * objects are built once and passed for several classes, often across packages. Some classes are
 * paired with null, and entries from a plugin map are passed partway through. The nested holder
 * keeps one static g_2 for callers.
 */
package com.qiyukf.nimlib.c.b;

import com.qiyukf.nimlib.c.b.d.c;
import com.qiyukf.nimlib.c.b.h.h;
import com.qiyukf.nimlib.c.b.h.k;
import com.qiyukf.nimlib.c.b.h.l;
import com.qiyukf.nimlib.c.b.h.m;
import com.qiyukf.nimlib.c.b.h.n;
import com.qiyukf.nimlib.push.a.a.d;

import java.util.Map;

/**
 * UI模块消息解析器注册
 */
final class g_2 extends e_2 {

    /**
     * All pairing runs as a task on the executor from f_2.a().b(), so this method can return
     * before any pair is passed, and code that needs the pairs cannot rely on them right after it
     * returns.
     */
    @Override
    protected final void a() {
        com.qiyukf.nimlib.c.f_2.a().b().execute(new Runnable() {
            @Override
            public final void run() {
                // Handlers made inline like these are separate objects, each passed for one class
                // only.
                a(com.qiyukf.nimlib.push.a.c.b.class, new com.qiyukf.nimlib.push.a.a.b(false));
                a(com.qiyukf.nimlib.c.d.e.j.class, new c());
                a(com.qiyukf.nimlib.c.d.e.e.class, new com.qiyukf.nimlib.c.b.d.a());
                a(com.qiyukf.nimlib.c.d.g.b.class, new com.qiyukf.nimlib.c.b.g.a());
                a(com.qiyukf.nimlib.push.a.c.g.class, new com.qiyukf.nimlib.push.a.a.e(false));
                a(com.qiyukf.nimlib.push.a.c.e.class, new d(false));
                a(com.qiyukf.nimlib.c.d.h.i.class, new com.qiyukf.nimlib.c.b.h.d());
                a(com.qiyukf.nimlib.c.d.h.r.class, new com.qiyukf.nimlib.c.b.h.g());
                // one handler instance serves several response types
                com.qiyukf.nimlib.c.b.a.a aaHandler = new com.qiyukf.nimlib.c.b.a.a();
                // Six c.d.a classes get the same aaHandler, so any state that object keeps is
                // shared among all six.
                a(com.qiyukf.nimlib.c.d.a.c.class, aaHandler);
                a(com.qiyukf.nimlib.c.d.a.d.class, aaHandler);
                a(com.qiyukf.nimlib.c.d.a.a.class, aaHandler);
                a(com.qiyukf.nimlib.c.d.a.f.class, aaHandler);
                a(com.qiyukf.nimlib.c.d.a.b.class, aaHandler);
                a(com.qiyukf.nimlib.c.d.a.e.class, aaHandler);
                // hiHandler mixes one c.d.e class with three c.d.h classes, so a handler's classes
                // cannot be found by package alone.
                com.qiyukf.nimlib.c.b.h.i hiHandler = new com.qiyukf.nimlib.c.b.h.i();
                a(com.qiyukf.nimlib.c.d.e.g.class, hiHandler);
                a(com.qiyukf.nimlib.c.d.h.b.class, hiHandler);
                a(com.qiyukf.nimlib.c.d.h.a.class, hiHandler);
                a(com.qiyukf.nimlib.c.d.h.o.class, hiHandler);
                // hmHandler takes c.d.h.y and c.d.j.u.
                m hmHandler = new m();
                a(com.qiyukf.nimlib.c.d.h.y.class, hmHandler);
                a(com.qiyukf.nimlib.c.d.j.u.class, hmHandler);
                // c.d.h.x gets its own l object, unlike its neighbours.
                a(com.qiyukf.nimlib.c.d.h.x.class, new l());
                // hkHandler takes c.d.h.w and c.d.e.i.
                k hkHandler = new k();
                a(com.qiyukf.nimlib.c.d.h.w.class, hkHandler);
                a(com.qiyukf.nimlib.c.d.e.i.class, hkHandler);
                a(com.qiyukf.nimlib.c.d.j.r.class, new n());
                // These three c.d.j classes are paired with null, so no handler object is built
                // for them. Later, c.d.j.e, c.d.j.j, c.d.c.b, c.d.c.e, push.a.c.f, c.d.d.a and
                // k.c.a are paired with null the same way, ten nulls in all.
                a(com.qiyukf.nimlib.c.d.j.a.class, null);
                a(com.qiyukf.nimlib.c.d.j.p.class, null);
                a(com.qiyukf.nimlib.c.d.j.q.class, null);
                // haHandler takes c.d.h.c and c.d.e.a.
                com.qiyukf.nimlib.c.b.h.a haHandler = new com.qiyukf.nimlib.c.b.h.a();
                a(com.qiyukf.nimlib.c.d.h.c.class, haHandler);
                a(com.qiyukf.nimlib.c.d.e.a.class, haHandler);
                // hfHandler takes three c.d.h classes: s, n and u.
                com.qiyukf.nimlib.c.b.h.f hfHandler = new com.qiyukf.nimlib.c.b.h.f();
                a(com.qiyukf.nimlib.c.d.h.s.class, hfHandler);
                a(com.qiyukf.nimlib.c.d.h.n.class, hfHandler);
                a(com.qiyukf.nimlib.c.d.h.u.class, hfHandler);
                // hhHandler takes c.d.h.q, p and v.
                h hhHandler = new h();
                a(com.qiyukf.nimlib.c.d.h.q.class, hhHandler);
                a(com.qiyukf.nimlib.c.d.h.p.class, hhHandler);
                a(com.qiyukf.nimlib.c.d.h.v.class, hhHandler);
                // From here, c.d.j classes get c.b.j handlers, one object per class, except where
                // jdHandler and jkHandler each take two.
                a(com.qiyukf.nimlib.c.d.j.b.class, new com.qiyukf.nimlib.c.b.j.a());
                a(com.qiyukf.nimlib.c.d.j.v.class, new com.qiyukf.nimlib.c.b.j.l());
                a(com.qiyukf.nimlib.c.d.j.n.class, new com.qiyukf.nimlib.c.b.j.h());
                a(com.qiyukf.nimlib.c.d.j.m.class, new com.qiyukf.nimlib.c.b.j.g());
                // jdHandler takes c.d.j.g and c.d.j.f; c.d.j.e, next to them, gets null instead.
                com.qiyukf.nimlib.c.b.j.d jdHandler = new com.qiyukf.nimlib.c.b.j.d();
                a(com.qiyukf.nimlib.c.d.j.g.class, jdHandler);
                a(com.qiyukf.nimlib.c.d.j.f.class, jdHandler);
                a(com.qiyukf.nimlib.c.d.j.e.class, null);
                a(com.qiyukf.nimlib.c.d.j.d.class, new com.qiyukf.nimlib.c.b.j.c());
                a(com.qiyukf.nimlib.c.d.j.j.class, null);
                a(com.qiyukf.nimlib.c.d.j.i.class, new com.qiyukf.nimlib.c.b.j.e());
                // jkHandler takes c.d.j.t and c.d.j.s.
                com.qiyukf.nimlib.c.b.j.k jkHandler = new com.qiyukf.nimlib.c.b.j.k();
                a(com.qiyukf.nimlib.c.d.j.t.class, jkHandler);
                a(com.qiyukf.nimlib.c.d.j.s.class, jkHandler);
                a(com.qiyukf.nimlib.c.d.j.w.class, new com.qiyukf.nimlib.c.b.j.m());
                a(com.qiyukf.nimlib.c.d.j.o.class, new com.qiyukf.nimlib.c.b.j.i());
                a(com.qiyukf.nimlib.c.d.j.k.class, new com.qiyukf.nimlib.c.b.j.f());
                a(com.qiyukf.nimlib.c.d.j.c.class, new com.qiyukf.nimlib.c.b.j.b());
                a(com.qiyukf.nimlib.c.d.j.l.class, new com.qiyukf.nimlib.c.b.j.j());
                // hbHandler spans two packages: c.d.h.m and c.d.j.h.
                com.qiyukf.nimlib.c.b.h.b hbHandler = new com.qiyukf.nimlib.c.b.h.b();
                a(com.qiyukf.nimlib.c.d.h.m.class, hbHandler);
                a(com.qiyukf.nimlib.c.d.j.h.class, hbHandler);
                // c.d.c classes get one c.b.c object each, apart from the two null pairs. More
                // c.d.c pairs come after the c.d.e.f pair and after the plugin loop.
                a(com.qiyukf.nimlib.c.d.c.c.class, new com.qiyukf.nimlib.c.b.c.b());
                a(com.qiyukf.nimlib.c.d.c.b.class, null);
                a(com.qiyukf.nimlib.c.d.c.k.class, new com.qiyukf.nimlib.c.b.c.i());
                a(com.qiyukf.nimlib.c.d.c.j.class, new com.qiyukf.nimlib.c.b.c.h());
                a(com.qiyukf.nimlib.c.d.c.g.class, new com.qiyukf.nimlib.c.b.c.e());
                a(com.qiyukf.nimlib.c.d.c.e.class, null);
                a(com.qiyukf.nimlib.c.d.c.f.class, new com.qiyukf.nimlib.c.b.c.d());
                // bbHandler takes four c.d.b classes, while c.d.b.a gets its own b.b.a object.
                com.qiyukf.nimlib.c.b.b.b bbHandler = new com.qiyukf.nimlib.c.b.b.b();
                a(com.qiyukf.nimlib.c.d.b.b.class, bbHandler);
                a(com.qiyukf.nimlib.c.d.b.c.class, bbHandler);
                a(com.qiyukf.nimlib.c.d.b.d.class, bbHandler);
                a(com.qiyukf.nimlib.c.d.b.e.class, bbHandler);
                a(com.qiyukf.nimlib.c.d.b.a.class, new com.qiyukf.nimlib.c.b.b.a());
                // kdHandler takes four c.d.k classes: l, b, k and j.
                com.qiyukf.nimlib.c.b.k.d kdHandler = new com.qiyukf.nimlib.c.b.k.d();
                a(com.qiyukf.nimlib.c.d.k.l.class, kdHandler);
                a(com.qiyukf.nimlib.c.d.k.b.class, kdHandler);
                a(com.qiyukf.nimlib.c.d.k.k.class, kdHandler);
                a(com.qiyukf.nimlib.c.d.k.j.class, kdHandler);
                // kcHandler is the most shared object here, with eight classes: six from c.d.k and
                // c.d.e.d and c.d.e.c.
                com.qiyukf.nimlib.c.b.k.c kcHandler = new com.qiyukf.nimlib.c.b.k.c();
                a(com.qiyukf.nimlib.c.d.k.c.class, kcHandler);
                a(com.qiyukf.nimlib.c.d.k.d.class, kcHandler);
                a(com.qiyukf.nimlib.c.d.k.e.class, kcHandler);
                a(com.qiyukf.nimlib.c.d.k.f.class, kcHandler);
                a(com.qiyukf.nimlib.c.d.k.i.class, kcHandler);
                a(com.qiyukf.nimlib.c.d.k.h.class, kcHandler);
                a(com.qiyukf.nimlib.c.d.e.d.class, kcHandler);
                a(com.qiyukf.nimlib.c.d.e.c.class, kcHandler);
                a(com.qiyukf.nimlib.push.a.c.f.class, null);
                a(com.qiyukf.nimlib.c.d.d.a.class, null);
                a(com.qiyukf.nimlib.c.d.e.f.class, new com.qiyukf.nimlib.c.b.f.a());
                a(com.qiyukf.nimlib.c.d.c.h.class, new com.qiyukf.nimlib.c.b.c.f());
                a(com.qiyukf.nimlib.c.d.k.a.class, new com.qiyukf.nimlib.c.b.k.b());
                a(com.qiyukf.nimlib.c.d.c.i.class, new com.qiyukf.nimlib.c.b.c.g());
                a(com.qiyukf.nimlib.c.d.c.a.class, new com.qiyukf.nimlib.c.b.c.a());
                // Plugin pairs from plugin.b.a().b() are passed at this point, after the pairs
                // above and before those below. An empty map adds nothing. With the raw Map.Entry,
                // each key must be a Class and each value an a_2, or a cast throws
                // ClassCastException and ends the task before the later pairs and the log line.
                for (Map.Entry entry : com.qiyukf.nimlib.plugin.b.a().b().entrySet()) {
                    a((Class) entry.getKey(), (a_2) entry.getValue());
                }
                // k.c.a lies outside the c.d packages and is paired with null.
                a(com.qiyukf.nimlib.k.c.a.class, null);
                a(com.qiyukf.nimlib.c.d.k.g.class, new com.qiyukf.nimlib.c.b.k.a());
                a(com.qiyukf.nimlib.c.d.c.d.class, new com.qiyukf.nimlib.c.b.c.c());
                // hjHandler takes five c.d.h classes: k, l, aa, h and z.
                com.qiyukf.nimlib.c.b.h.j hjHandler = new com.qiyukf.nimlib.c.b.h.j();
                a(com.qiyukf.nimlib.c.d.h.k.class, hjHandler);
                a(com.qiyukf.nimlib.c.d.h.l.class, hjHandler);
                a(com.qiyukf.nimlib.c.d.h.aa.class, hjHandler);
                a(com.qiyukf.nimlib.c.d.h.h.class, hjHandler);
                a(com.qiyukf.nimlib.c.d.h.z.class, hjHandler);
                // eaHandler takes c.d.f.a and c.d.f.b.
                com.qiyukf.nimlib.c.b.e.a eaHandler = new com.qiyukf.nimlib.c.b.e.a();
                a(com.qiyukf.nimlib.c.d.f.a.class, eaHandler);
                a(com.qiyukf.nimlib.c.d.f.b.class, eaHandler);
                // hcHandler takes four c.d.h classes and c.d.e.b.
                com.qiyukf.nimlib.c.b.h.c hcHandler = new com.qiyukf.nimlib.c.b.h.c();
                a(com.qiyukf.nimlib.c.d.h.g.class, hcHandler);
                a(com.qiyukf.nimlib.c.d.h.f.class, hcHandler);
                a(com.qiyukf.nimlib.c.d.e.b.class, hcHandler);
                a(com.qiyukf.nimlib.c.d.h.e.class, hcHandler);
                a(com.qiyukf.nimlib.c.d.h.d.class, hcHandler);
                com.qiyukf.nimlib.c.b.h.e heHandler = new com.qiyukf.nimlib.c.b.h.e();
                a(com.qiyukf.nimlib.c.d.h.t.class, heHandler);
                a(com.qiyukf.nimlib.c.d.h.j.class, heHandler);
                // The five c.b.i handlers from here on take only c.d.i classes, 21 in all: 2, 5,
                // 4, 7 and 3 of them.
                com.qiyukf.nimlib.c.b.i.e ieHandler = new com.qiyukf.nimlib.c.b.i.e();
                a(com.qiyukf.nimlib.c.d.i.k.class, ieHandler);
                a(com.qiyukf.nimlib.c.d.i.i.class, ieHandler);
                com.qiyukf.nimlib.c.b.i.c icHandler = new com.qiyukf.nimlib.c.b.i.c();
                a(com.qiyukf.nimlib.c.d.i.f.class, icHandler);
                a(com.qiyukf.nimlib.c.d.i.p.class, icHandler);
                a(com.qiyukf.nimlib.c.d.i.e.class, icHandler);
                a(com.qiyukf.nimlib.c.d.i.o.class, icHandler);
                a(com.qiyukf.nimlib.c.d.i.j.class, icHandler);
                com.qiyukf.nimlib.c.b.i.a iaHandler = new com.qiyukf.nimlib.c.b.i.a();
                a(com.qiyukf.nimlib.c.d.i.a.class, iaHandler);
                a(com.qiyukf.nimlib.c.d.i.l.class, iaHandler);
                a(com.qiyukf.nimlib.c.d.i.s.class, iaHandler);
                a(com.qiyukf.nimlib.c.d.i.h.class, iaHandler);
                com.qiyukf.nimlib.c.b.i.b ibHandler = new com.qiyukf.nimlib.c.b.i.b();
                a(com.qiyukf.nimlib.c.d.i.c.class, ibHandler);
                a(com.qiyukf.nimlib.c.d.i.u.class, ibHandler);
                a(com.qiyukf.nimlib.c.d.i.n.class, ibHandler);
                a(com.qiyukf.nimlib.c.d.i.b.class, ibHandler);
                a(com.qiyukf.nimlib.c.d.i.t.class, ibHandler);
                a(com.qiyukf.nimlib.c.d.i.m.class, ibHandler);
                a(com.qiyukf.nimlib.c.d.i.g.class, ibHandler);
                com.qiyukf.nimlib.c.b.i.d idHandler = new com.qiyukf.nimlib.c.b.i.d();
                a(com.qiyukf.nimlib.c.d.i.d.class, idHandler);
                a(com.qiyukf.nimlib.c.d.i.r.class, idHandler);
                a(com.qiyukf.nimlib.c.d.i.q.class, idHandler);
                // c.d.e.h gets a c.b.d.b object, from the same package as the c.b.d.a passed for
                // c.d.e.e near the top.
                a(com.qiyukf.nimlib.c.d.e.h.class, new com.qiyukf.nimlib.c.b.d.b());

                // Reached only if every call above returns normally, so this log marks that all
                // pairs were passed.
                com.qiyukf.nimlib.j.b_2.z("ResponseFactoryUI register handlers done");
            }
        });
    }

    /**
     * Holder: the JVM sets the static field once, under a lock, when this class is first used, so
     * every thread reading a.a gets the same g_2.
     */
    public static final class a {
        static g_2 a = new g_2();
    }
}
