/*
 * Contract for objects that report a textual description through a single getter.
 */
package valrator.mmapnla.framework.util.descricao;

public interface IDescricao {
    String getDescricao();
}
