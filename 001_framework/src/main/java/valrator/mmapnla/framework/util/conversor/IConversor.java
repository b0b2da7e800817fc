/*
 * Declares a single conversion from a source of type S into a target of type T.
 */
package valrator.mmapnla.framework.util.conversor;

public interface IConversor<S, T> {
    T converter(S origem);
}
