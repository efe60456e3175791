package com.zc.core.util;

import com.norletia.common.api.ApiManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the type arguments a class gives its generic base class: the ViewModel of a screen, the
 * service or repository of a ViewModel.
 */
public class TUtil {

    public static <T> T getInstance(Object object) {
        return getInstance(object, 0);
    }

    /**
     * The i-th type argument of the object's generic superclass, or null when the superclass is
     * raw or the argument is not a class.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Object object, int i) {
        if (object == null) {
            return null;
        }
        Type type = object.getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        if (i >= args.length || !(args[i] instanceof Class)) {
            return null;
        }
        return (T) args[i];
    }

    /**
     * The service a ViewModel names as its type argument: a Retrofit interface comes from
     * ApiManager, a repository class is created; null when there is none.
     */
    public static <S> S getApiService(Object object) {
        Class<S> cls = getInstance(object);
        if (cls == null) {
            return null;
        }
        if (cls.isInterface()) {
            return ApiManager.getInstance().create(cls);
        }
        try {
            return cls.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
    }
}
