/*
 * Stand-in (stubs/sdk) for the class that the Stag annotation processor (com.vimeo.stag:
 * stag-library-compiler) generates: a Gson TypeAdapterFactory with one generated adapter per class
 * annotated @UseStag. The served processor (2.6.0) does run under JDK 17 when gson 2.8.x is on its
 * processor path (with gson 2.10 it fails with NoSuchFieldError NUMBER), but it only writes this
 * class when a compiled Java source carries @UseStag, and no class of the app does. What it would
 * generate for such a module is this: a factory with no sub-factories, so that Gson reads and
 * writes every class (Operator, Vid ...) by reflection on its field names.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class Stag {

    /** Adapters for the @UseStag classes of the app: there are none, so Gson's own apply. */
    public static class Factory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            return null;
        }
    }
}
