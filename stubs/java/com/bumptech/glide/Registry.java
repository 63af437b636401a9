// Stand-in for Glide's com.bumptech.glide.Registry: the loaders Glide uses, by model and data
// class; modules replace them in registerComponents.
package com.bumptech.glide;

import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Only replace() is kept; Glide's Registry also has append, prepend, decoders and encoders.
 */
public class Registry {
    private final Map<String, ModelLoaderFactory<?, ?>> factories = new HashMap<>();

    public <Model, Data> Registry replace(Class<Model> modelClass, Class<Data> dataClass,
                                          ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        factories.put(modelClass.getName() + "->" + dataClass.getName(), factory);
        return this;
    }

    /** The factory registered for the pair, or null. */
    ModelLoaderFactory<?, ?> getFactory(Class<?> modelClass, Class<?> dataClass) {
        return factories.get(modelClass.getName() + "->" + dataClass.getName());
    }
}
