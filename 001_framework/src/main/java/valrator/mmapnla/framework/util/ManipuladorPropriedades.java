/*
 * Base for reflective bean property access. At construction it asks the subclass, through
 * obterMetodo, which accessor of each property to keep. The non-null ones are stored by property
 * name in an unmodifiable map that subclasses share.
 */
package valrator.mmapnla.framework.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Classe base para manipular as propriedades de um bean
 */
public abstract class ManipuladorPropriedades<T> {
    protected final Map<String, Method> metodos;

    /**
     * obterMetodo is called from this constructor before subclass fields are initialised, so
     * implementations must not depend on subclass state.
     */
    public ManipuladorPropriedades(final Class<T> tipo) {
        final Map<String, Method> tmp = new HashMap<String, Method>();

        for (PropertyDescriptor propriedade : PropertyUtils.getPropertyDescriptors(tipo)) {
            final String nome = propriedade.getName();
            final Method metodo = obterMetodo(propriedade);
            // Properties lacking the chosen accessor, such as read-only properties when setters
            // are wanted, are left out of metodos.
            if (metodo != null) {
                tmp.put(nome, metodo);
            }
        }

        metodos = Collections.unmodifiableMap(tmp);
    }

    protected abstract Method obterMetodo(PropertyDescriptor propriedade);
}
