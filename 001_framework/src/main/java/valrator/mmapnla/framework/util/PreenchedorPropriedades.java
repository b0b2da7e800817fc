/*
 * Writes values from a map keyed by property name into a bean, through the setters the base class
 * gathers at construction.
 */
package valrator.mmapnla.framework.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Responsável por preencher um bean com dados em um map
 */
public class PreenchedorPropriedades<T> extends ManipuladorPropriedades<T> {

    public PreenchedorPropriedades(Class<T> tipo) {
        super(tipo);
    }

    @Override
    protected Method obterMetodo(PropertyDescriptor propriedade) {
        return propriedade.getWriteMethod();
    }

    /**
     * Keys missing from propriedades or mapped to null leave the property untouched, and keys with
     * no setter are ignored. A failing setter stops the loop with a RuntimeException, leaving
     * earlier properties already set. Returns the same bean.
     */
    public T preencherPropriedades(final T bean, final Map<String, Object> propriedades) {
        try {
            for (Map.Entry<String, Method> entrada : metodos.entrySet()) {
                final Object valor = propriedades.get(entrada.getKey());
                if (valor != null) {
                    entrada.getValue().invoke(bean, valor);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return bean;
    }
}
