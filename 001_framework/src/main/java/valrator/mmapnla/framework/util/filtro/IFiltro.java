/*
 * Predicate contract giving a boolean answer for each single item of type T.
 */
package valrator.mmapnla.framework.util.filtro;

public interface IFiltro<T> {
    boolean filtrar(T item);
}
