/*
 * Reads a bean's properties into a map. The base class collects one getter per property at
 * construction, and obterMapaPropriedades then calls each getter on the given bean.
 */
package valrator.mmapnla.framework.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
Classe responsavel por obter o valor das propriedades de um bean
 */
public class CopiadorPropriedades<T> extends ManipuladorPropriedades<T> {

    public CopiadorPropriedades(final Class<T> tipo) {
        super(tipo);
    }

    @Override
    protected Method obterMetodo(final PropertyDescriptor propriedade) {
        return propriedade.getReadMethod();
    }

    /**
     * A null bean returns null. Keys are property names, and null getter results are still stored.
     * Any getter failure is rethrown wrapped in RuntimeException, so no partial map is returned.
     */
    public Map<String, Object> obterMapaPropriedades(final T bean) {
        if (bean == null) {
            return null;
        }
        final Map<String, Object> mapa = new HashMap<String, Object>();
        try {
            for (Map.Entry<String, Method> entrada : metodos.entrySet()) {
                mapa.put(entrada.getKey(), entrada.getValue().invoke(bean));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return mapa;
    }
}
