/*
 * Contract exposing a code of type T for reading only, with no setter.
 */
package valrator.mmapnla.framework.util.descricao;

public interface ICodigoSoLeitura<T> {
    T getCodigo();
}
