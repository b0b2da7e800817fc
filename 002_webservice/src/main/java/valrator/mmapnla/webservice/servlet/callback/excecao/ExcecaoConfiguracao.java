/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package valrator.mmapnla.webservice.servlet.callback.excecao;

public class ExcecaoConfiguracao extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ExcecaoConfiguracao(String message) {
        super(message);
    }
    
    
    
    
}
