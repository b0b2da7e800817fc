/*
 * Static helpers for collections, maps and varargs arrays: joining to text, membership tests,
 * filtering, converting, keying elements into maps, and set difference. Most builders return null
 * when the source collection is null. Most keep encounter order through LinkedHashSet or
 * LinkedHashMap. Decisions about each element are delegated to an IFiltro or IConversor passed in
 * by the caller. The Set-returning variants drop duplicate results, while the List overload of
 * converter keeps them one-to-one.
 */
package valrator.mmapnla.framework.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import valrator.mmapnla.framework.util.conversor.IConversor;
import valrator.mmapnla.framework.util.filtro.IFiltro;
import valrator.mmapnla.framework.util.validacao.Validar;

public class ColecaoUtil  {

    /**
     * Uses a comma with no space, so [a, b] becomes "a,b".
     */
    public static String join(Collection<?> colecao) {
        return join(colecao, ",");
    }

    /**
     * Returns an empty string for null or empty input; a null element is appended as "null".
     * Example: [1, 2, 3] with " - " gives "1 - 2 - 3".
     */
    public static String join(Collection<?> colecao, String separador) {
        String resultado = "";
        if (colecao != null && !colecao.isEmpty()) {
            // A single element is rendered directly, giving the same text the loop would produce.
            if (colecao.size() == 1) {
                resultado = String.valueOf(colecao.iterator().next());
            } else {
                final StringBuilder sb = new StringBuilder();
                final Iterator<?> i = colecao.iterator();
                // The loop always runs at least once because the collection is known non-empty
                // here; the separator is appended only when another element follows, so there is
                // no trailing separator.
                while (true) {
                    sb.append(i.next());
                    if (i.hasNext()) {
                        sb.append(separador);
                    } else {
                        break;
                    }
                }
                resultado = sb.toString();
            }
        }
        return resultado;
    }

    /**
     * Compares through ObjetoUtil.saoIguais, so a null valor matches a null entry; a null array
     * gives false rather than failing.
     */
    public static boolean estaContidoEm(final Object valor, final Object... array) {
        boolean resultado = false;

        if (array != null) {
            for (final Object valorNoArray : array) {
                if (ObjetoUtil.saoIguais(valor, valorNoArray)) {
                    resultado = true;
                    break;
                }
            }
        }
        return resultado;
    }

    /**
     * Every requested key goes into the result even if fonte lacks it, mapped to null; fonte must
     * be non-null when keys are given, and key order is not kept because the result is a HashMap.
     */
    public static <K, V> Map<K, V> copiarPropriedades(final Map<K, V> fonte, final K... propriedades) {
        final Map<K, V> resultado = new HashMap<K, V>();
        for (K propriedade : propriedades) {
            resultado.put(propriedade, fonte.get(propriedade));
        }
        return resultado;
    }

    /**
     * Keeps elements for which filtro returns true, in source order, with duplicates collapsed;
     * returns null, not an empty set, when fonte is null.
     */
    public static <S> Set<S> filtrar(final Collection<? extends S> fonte, final IFiltro<S> filtro) {
        Set<S> resultado = null;
        if (fonte != null) {
            resultado = new LinkedHashSet<S>();
            for (S obj : fonte) {
                if (filtro.filtrar(obj)) {
                    resultado.add(obj);
                }
            }
        }
        return resultado;
    }

    /**
     * Same null-in, null-out rule as filtrar; example [a, null, a] yields {a}.
     */
    public static <S> Set<S> filtrarNulos(final Collection<? extends S> fonte) {
        return filtrar(fonte, new IFiltro<S>() {
            public boolean filtrar(S objeto) {
                return objeto != null;
            }
        });
    }

    /**
     * A later value with the same key replaces the earlier one, but the key keeps its first
     * position; keys k1, k2, k1 for v1, v2, v3 give {k1=v3, k2=v2}.
     */
    public static <K, V> Map<K, V> criarMapa(final Collection<V> colecao, final IConversor<V, K> extratorChave) {
        Map<K, V> resultado = null;
        if (colecao != null) {
            resultado = new LinkedHashMap<K, V>();
            for (V valor : colecao) {
                K chave = extratorChave.converter(valor);
                resultado.put(chave, valor);
            }
        }
        return resultado;
    }

    /**
     * Groups instead of overwriting: the same example gives {k1=[v1, v3], k2=[v2]}, each list in
     * source order.
     */
    public static <K, V> Map<K, List<V>> criarMapaMultivalorado(final Collection<V> colecao, //
            final IConversor<V, K> extratorChave) {
        Map<K, List<V>> resultado = null;
        if (colecao != null) {
            resultado = new LinkedHashMap<K, List<V>>();
            for (V valor : colecao) {
                K chave = extratorChave.converter(valor);
                List<V> lista = resultado.get(chave);
                // A list is created and registered the first time a key is seen, so every key maps
                // to a non-empty list.
                if (lista == null) {
                    lista = new LinkedList<V>();
                    resultado.put(chave, lista);
                }
                lista.add(valor);
            }
        }
        return resultado;
    }

    public static boolean estaVazia(final Collection<?> colecao) {
        return colecao == null || colecao.isEmpty();
    }

    /**
     * Pairs elements by position and stops at the shorter collection, so 3 keys and 2 values give
     * 2 entries; a repeated key keeps the later value. Both arguments must be non-null.
     */
    public static <K, V> Map<K, V> obterMapa(final Collection<K> chaves, final Collection<V> valores) {
        LinkedHashMap<K, V> mapa = new LinkedHashMap<K, V>();
        Iterator<K> iteradorChaves = chaves.iterator();
        Iterator<V> iteradorValores = valores.iterator();

        while (iteradorChaves.hasNext() && iteradorValores.hasNext()) {
            mapa.put(iteradorChaves.next(), iteradorValores.next());
        }

        return mapa;
    }

    /**
     * Duplicate converted values collapse into one, so the result may be smaller than fonte; a
     * null fonte returns null.
     */
    public static <S, T> Set<T> converter(final Collection<? extends S> fonte, //
            final IConversor<S, T> conversor) {
        Set<T> resultado = null;
        if (fonte != null) {
            resultado = new LinkedHashSet<T>();
            for (S entrada : fonte) {
                resultado.add(conversor.converter(entrada));
            }
        }
        return resultado;
    }

    /**
     * A List argument selects this overload, which keeps size and order one-to-one with fonte,
     * duplicates included.
     */
    public static <S, T> List<T> converter(final List<S> fonte, final IConversor<S, T> conversor) {
        List<T> resultado = null;
        if (fonte != null) {
            resultado = new ArrayList<T>(fonte.size());
            for (S entrada : fonte) {
                resultado.add(conversor.converter(entrada));
            }
        }
        return resultado;
    }


    /**
     * Returns a new ArrayList, so later changes to fonte do not alter it; fonte must be non-null.
     */
    public static <S> List<S> copiar(final Collection<S> fonte) {
        return new ArrayList<S>(fonte);
    }

    /**
     * Null or empty gives null; otherwise the size-equals-one condition is passed to
     * Validar.ehVerdadeiro before the element is read.
     */
    public static <S> S obterUnicoElemento(final Collection<S> fonte) {
        S resultado = null;

        if (fonte != null && !fonte.isEmpty()) {
            Validar.ehVerdadeiro(fonte.size() == 1, "Não deveria ter mais do que um elemento");
            resultado = fonte.iterator().next();
        }

        return resultado;
    }

    public static <T> T obterPrimeiroElemento(final List<T> lista) {
        // A null result does not tell an empty list apart from one whose first element is null.
        return !estaVazia(lista) ? lista.get(0) : null;
    }

    /**
     * Retorna uma lista imutável formada pelos elementos informados
     *
     * @param elementos Elementos da lista
     * @param <S>       Classe dos elementos
     *
     * @return Lista imutável com os elementos informados
     */
    public static <S> List<S> comoListaImutavel(final S... elementos) {
        // Arrays.asList is backed by the varargs array, so if a caller passes an explicit array,
        // later writes to that array show through the returned list.
        return Collections.unmodifiableList(Arrays.asList(elementos));
    }


    /**
     * Subtrai os elementos de uma coleção.
     * <strong>Obs: a coleção original é  mantida inalterada</strong>
     *
     * @param original          Coleção original
     * @param elementosRemover  Elementos a serem removidos
     * @param <S>               Classe concreta dos elementos
     *
     * @return Conjunto contendo os elementos da coleçao original, exceto aqueles removidos
     */
    public static <S> Set<S> diferenca(final Set<S> original, final Collection<S> elementosRemover) {
        // A fresh LinkedHashSet receives the copy, which is why the original set stays unchanged
        // and the result follows its iteration order.
        return diferenca(original, elementosRemover, new LinkedHashSet<S>());
    }

    /**
     * Adds all of original, then removes each element of elementosRemover, ignoring any that are
     * absent. Example: {a, b, c} minus [b, d] gives {a, c}.
     */
    private static <S> Set<S> diferenca(final Set<S> original, final Collection<S> elementosRemover,
                                        final Set<S> resultado) {
        resultado.addAll(original);
        for (S remover : elementosRemover) {
            resultado.remove(remover);
        }
        return resultado;
    }
}
