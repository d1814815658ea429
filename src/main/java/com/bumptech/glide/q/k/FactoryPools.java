package com.bumptech.glide.q.k;

import a.b.g.f.j;
import a.b.g.f.k;
import a.b.g.f.l;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    // Resetter that leaves released objects untouched.
    private static final g<Object> a = new g<Object>() {
        @Override
        public void a(Object resource) {
        }
    };

    public static <T extends f> j<T> a(int size, d_2<T> factory) {
        return a(new k(size), factory);
    }

    public static <T extends f> j<T> b(int size, d_2<T> factory) {
        return a(new l(size), factory);
    }

    /**
     * Each list is cleared before it goes back to the pool, so a reused list always starts empty.
     */
    public static <T> j<List<T>> a(int size) {
        return a(new l(size), new d_2<List<T>>() {
            @Override
            public List<T> a() {
                return new ArrayList<>();
            }
        }, new g<List<T>>() {
            @Override
            public void a(List<T> list) {
                list.clear();
            }
        });
    }

    /**
     * The same list pool with a fixed size of 20.
     */
    public static <T> j<List<T>> b() {
        return a(20);
    }

    private static <T extends f> j<T> a(j<T> pool, d_2<T> factory) {
        return a(pool, factory, a());
    }

    private static <T> j<T> a(j<T> pool, d_2<T> factory, g<T> resetter) {
        return new e_2<>(pool, factory, resetter);
    }

    /**
     * One shared instance serves every type, since its method never reads its argument.
     */
    private static <T> g<T> a() {
        return (g<T>) a;
    }

    public interface f {
        c_2 d();
    }

    public interface g<T> {
        void a(T resource);
    }

    public interface d_2<T> {
        T a();
    }

    private static final class e_2<T> implements j<T> {
        private final j<T> c;
        private final d_2<T> a;
        private final g<T> b;

        e_2(j<T> pool, d_2<T> factory, g<T> resetter) {
            c = pool;
            a = factory;
            b = resetter;
        }

        @Override
        public T a() {
            T result = c.a();
            // A null from the pool means there was nothing to reuse, so the factory builds a new
            // object.
            if (result == null) {
                result = a.a();
                if (Log.isLoggable("FactoryPools", 2)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Objects get the state flag set to false whether they were reused or newly built.
            if (result instanceof f) {
                ((f) result).d().a(false);
            }
            return (T) result;
        }

        @Override
        public boolean a(T instance) {
            // The flag is set to true and the resetter runs before the object is offered back to
            // the pool. The pool's answer is returned.
            if (instance instanceof f) {
                ((f) instance).d().a(true);
            }
            b.a(instance);
            return c.a(instance);
        }
    }
}
