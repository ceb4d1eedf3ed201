package com.ixleza.pdfdoc.midlevel;

/**
 * Maps the names of types, methods and resources as written in the sources to
 * their names in the running build. This build is not renamed, so every name
 * maps to itself.
 */
public final class TypeNameMapper
{
    private TypeNameMapper() {}

    public static String toClassName(String name)
    {
        return name;
    }

    /**
     * owner and parameterTypes are ignored, and the name comes back unchanged.
     */
    public static String toMethodName(String name, Class<?> owner, Class<?>[] parameterTypes)
    {
        return name;
    }
}
