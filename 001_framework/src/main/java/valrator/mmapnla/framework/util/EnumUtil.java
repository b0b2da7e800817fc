package valrator.mmapnla.framework.util;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Utilitário para trabalhar com enumerações
 *
 */
public class EnumUtil {

    /**
     * Obter mapa de enumerações por código
     *
     * @param <E>     Tipo da enumeração
     * @param classe  Classe da enumeração
     *
     * @return Mapa
     */
    public static <E extends Enum<E>> Map<String, E> obterMapaCodigos(final Class<E> classe) {
        // EnumSet iterates in declaration order, which fixes the key order. If two constants
        // produce the same code, the later one wins. The returned map is unmodifiable.
        final Map<String, E> mapa = new LinkedHashMap<String, E>();

        final Set<E> instancias = EnumSet.allOf(classe);
        for (E instancia : instancias) {
            mapa.put(obterCodigo(instancia), instancia);
        }

        return Collections.unmodifiableMap(mapa);
    }

    /**
     * Obter o código a partir do nome de uma enumeração. Utiliza minúsculas.
     *
     * Ex: OI_BRASIL será transformado em oiBrasil
     *
     * @param instancia Instância da enumeração
     *
     * @return Código da enumeração
     */
    public static String obterCodigo(final Enum<?> instancia) {
        // Every character is lowercased except the one right after an underscore, which keeps its
        // case. Underscores are dropped. For example, VALOR_MAXIMO_X gives "valorMaximoX", and a
        // trailing underscore just disappears.
        final String name = instancia.name();
        boolean manterCaixaAlta = false;

        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char elemento = name.charAt(i);

            if ('_' == elemento) {
                manterCaixaAlta = true;
            } else {
                if (!manterCaixaAlta) {
                    elemento = Character.toLowerCase(elemento);
                } else {
                    manterCaixaAlta = false;
                }
                sb.append(elemento);
            }
        }

        return sb.toString();
    }

    /**
     * Obter todas as instâncias da enumeração se a coleção informada for vazia
     * @param classe Classe da enumeração
     * @param instancias Instâncias da enumeração
     * @return Conjunto de instâncias da enumeração
     */
    public static <E extends Enum<E>> Set<E> obterTodasSeColecaoVazia(final Class<E> classe, final Set<E> instancias) {
        // Null or empty gives every constant. Otherwise the same set instance is returned, not a
        // copy.
        if (ColecaoUtil.estaVazia(instancias)) {
            return EnumSet.allOf(classe);
        }
        return instancias;
    }
}
