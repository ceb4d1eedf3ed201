package com.ixleza.internals.reflection;

public final class ReflectionUtils
{
    private ReflectionUtils() {}

    /**
     * @return obj seen as the given type, or null when it is not one
     */
    public static <T> T as(Object obj, Class<T> type)
    {
        // A null obj gives null, since isInstance(null) is false.
        return type.isInstance(obj) ? type.cast(obj) : null;
    }
}
