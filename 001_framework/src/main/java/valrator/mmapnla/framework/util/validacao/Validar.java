package valrator.mmapnla.framework.util.validacao;

import valrator.mmapnla.framework.util.ColecaoUtil;

public class Validar {
    /**
     * Esse método deve ser utilizado para validar argumentos, definindo condições
     * que devem ser atendidas para que uma função possa ser executada.
     * Caso a condição falhe, a exceção {@link IllegalArgumentException} será lançada,
     * sendo passada a mensagem personalizada por este método.
     *
     * @param condicao  Condição que deve ser verdadeira.
     * @param mensagem  Mensagem a ser passada na exceção.
     * @param parametrosDaMensagem Parâmetros da mensagem personalizados ({@link String#format(String, Object...)}).
     */
    public static void ehVerdadeiro(boolean condicao, String mensagem, Object... parametrosDaMensagem){
        // The message is only formatted on failure, so a literal % must be written as %%.
        if (!condicao)
            throw new IllegalArgumentException(String.format(mensagem, parametrosDaMensagem));
    }

    public static void estaContidoEm(Object item, Object... array){
        // String.valueOf lets a null item be reported as "null".
        ehVerdadeiro(ColecaoUtil.estaContidoEm(item, array), "Valor não encontrado: %1$s", String.valueOf(item));
    }
}
