package com.midanor.lcs.zjlcs.visits;

import java.lang.reflect.Field;

/** What a screen keeps but does not show (a menu it built). */
final class Steps {

    private Steps() {
    }

    static Object field(Object screen, String name) {
        try {
            Field field = screen.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
