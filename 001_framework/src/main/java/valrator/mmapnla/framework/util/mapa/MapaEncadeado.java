/*
 * An insertion-ordered map whose inserir adds an entry and returns the same map, so several
 * entries can be chained in one expression.
 */
package valrator.mmapnla.framework.util.mapa;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * {@link LinkedHashMap} que pode ser inicializado encadeado (fluent).
 */
public class MapaEncadeado<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 1L;

    public MapaEncadeado() {
        super();
    }

    public MapaEncadeado(int initialCapacity) {
        super(initialCapacity);
    }

    public MapaEncadeado(Map<? extends K, ? extends V> m) {
        super(m);
    }

    /**
     * Like put, but the previous value is dropped and this map is returned instead.
     */
    public MapaEncadeado<K, V> inserir(K chave, V valor) {
        this.put(chave, valor);
        return this;
    }
}
