package b.b.b.w.o;

import b.b.b.w.e_2;

import java.lang.reflect.AccessibleObject;

public abstract class b_2 {
    private static final b_2 a;

    public static b_2 a() {
        return a;
    }

    public abstract void b(AccessibleObject accessibleObject);

    static {
        // Chosen once, at class load: a_2 when e_2.c() is below 9, otherwise c_2.
        a = e_2.c() < 9 ? new a_2() : new c_2();
    }
}
