/*
 * Contract for objects whose code of type T can be read and replaced.
 */
package valrator.mmapnla.framework.util.descricao;

public interface ICodigo<T> {
    T getCodigo();

    void setCodigo(T codigo);
}
