package valrator.mmapnla.framework.util;

import java.io.File;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern PADRAO_CONTRABARRA = Pattern.compile("\\\\");
    private static final Pattern PADRAO_SIMBOLO_PORCENTAGEM = Pattern.compile("%");
    private static final Pattern PADRAO_SUBLINHADO = Pattern.compile("_");

    /**
     * Envolve o objeto entre as <code>cercas</code>
     * @param inicio     Caractere/caracteres de início
     * @param object     Objeto a ser envolvido
     * @param fim        Caractere/caracteres de fim
     * @return           String resultante
     */
    public static String envolver(final String inicio, final Object object, final String fim) {
        // A null object is concatenated as "null".
        return inicio + object + fim;
    }

    /**
     * Envolve o objeto com o elemento de início
     * @param inicio     Caractere/caracteres de início
     * @param object     Objeto a ser envolvido
     * @return           String resultante
     */
    public static String envolver(final String inicio, final Object object) {
        return envolver(inicio, object, inicio);
    }

    /**
     * Envolve o objeto entre parênteses
     * @param object Objeto
     * @return String resultante
     */
    public static String envolverEmParenteses(final Object object) {
        return envolver("(", object, ")");
    }

    /**
     * Juntar os itens da coleção especificada com o separador informado, envolvendo em parênteses se houver mais de um item
     * @param colecao   Coleção de itens a serem concatenados
     * @param separador Separador entre os itens
     * @return String resultante
     */
    public static String juntarEEnvolverEmParentesesSeNecessario(final Collection<?> colecao, final String separador) {
        // colecao must not be null. join accepts null, but size() is then called on it directly.
        // Zero or one item is not wrapped.
        final String join = ColecaoUtil.join(colecao, separador);
        if (colecao.size() > 1) {
            return envolverEmParenteses(join);
        }
        return join;
    }

    /**
     * Formatar o filtro informado para que possa ser utilizado em consultas com like
     * @param filtro Filtro a ser formatado
     * @return Valor formatado por parâmetro
     */
    public static String formatarStringParaLike(final String filtro) {
        String resultado = "";

        if (filtro != null) {
            resultado = filtro;
            // Backslash must be escaped first, otherwise the backslashes added for % and _ would
            // be escaped again. "10%_x" becomes "%10\%\_x%", and null becomes "%%", which matches
            // every value.
            resultado = PADRAO_CONTRABARRA.matcher(resultado).replaceAll("\\\\\\\\");
            resultado = PADRAO_SIMBOLO_PORCENTAGEM.matcher(resultado).replaceAll("\\\\%");
            resultado = PADRAO_SUBLINHADO.matcher(resultado).replaceAll("\\\\_");
        }

        return envolver("%", resultado);
    }

    /**
     * Verificar se a string é vazia verificando o tamanho da string
     * @param string String a ser verificada
     * @return O resultado final é equivalente a <code>(string == null || string.length() == 0)</code>
     */
    public static boolean vazio(final String string) {
        return string == null || string.length() == 0;
    }

    /**
     * Obtém o padrão se a string informada for vazia
     * @param string String
     * @param padrao Valor padrão
     * @return Se a string não for vazia ela é retornada, do contrário o valor padrão será retornado
     */
    public static String obterPadraoSeVazio(final String string, final String padrao) {
        return vazio(string) ? padrao : string;
    }

    /**
     * Obter o grupo capturado.
     * Verifica primeiro se há match antes de retornar o grupo especificado.
     *
     * @param padrao Padrão do regex a ser executado
     * @param string String a ser verificada
     * @param grupo Número do grupo de captura
     *
     * @return O grupo capturado ou <code>null</code>.
     */
    public static String obterGrupoCaptura(final Pattern padrao, final String string, final int grupo) {
        return obterGrupoCaptura(padrao.matcher(string), grupo);
    }

    /**
     * Obter o grupo capturado.
     * Verifica primeiro se há match antes de retornar o grupo especificado.
     *
     * @param matcher Matcher do regex a ser executado
     * @param grupo Número do grupo de captura
     *
     * @return O grupo capturado ou <code>null</code>.
     */
    public static String obterGrupoCaptura(final Matcher matcher, final int grupo) {
        String resultado = null;
        // matches() needs the whole string to match, so a partial match gives null. A group that
        // did not take part in the match also gives null.
        if (matcher.matches()) {
            resultado = matcher.group(grupo);
        }
        return resultado;
    }

    public static String obterSeparador(final String caminho) {
        String separador = "/";
        // Uses "/" unless the platform separator is different and appears in caminho. On Windows,
        // "C:\dir" gives "\".
        if (File.separatorChar != '/' && caminho != null && caminho.indexOf(File.separatorChar) >= 0) {
            separador = File.separator;
        }
        return separador;
    }

    public static String concatenarCaminho(final String diretorio, final String sufixo) {
        // An empty directory returns sufixo unchanged. Otherwise sufixo must not be null. A
        // separator is inserted only when neither side already supplies one.
        if (vazio(diretorio)) {
            return sufixo;
        }
        String resultado = diretorio;
        final String separador = obterSeparador(diretorio);
        if (!diretorio.endsWith(separador) && !sufixo.startsWith(separador)) {
            resultado += separador;
        }
        return resultado + sufixo;
    }
    public static String concatenarCaminhos(final String... caminhos) {
        if (caminhos == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        if (caminhos.length > 0) {
            int i;
            // Skips leading empty parts, and the first non-empty part decides the separator. Later
            // empty parts are dropped, so ("a/", "", "b") gives "a/b". All empty gives "".
            for (i = 0; i < caminhos.length && vazio(caminhos[i]); i++) {}

            if (i < caminhos.length) {
                // separador do primeiro elemento não vazio
                final String separador = obterSeparador(caminhos[i]);
                sb.append(removerSeparadorFinal(caminhos[i], separador));
                for (i++; i < caminhos.length; i++) {
                    String valor = removerSeparadorFinal(caminhos[i], separador);
                    if (!vazio(valor)) {
                        sb.append(separador).append(valor);
                    }
                }
            }
        }

        return sb.toString();
    }

    public static String gerarUrl(final String... partes) {
        final StringBuilder sb = new StringBuilder();
        for (final String parte : partes) {
            if (!vazio(parte)) {
                if (sb.length() > 0) {
                    sb.append("/");
                }
                sb.append(removerSeparadorFinal(parte, "/"));
            }
        }
        return sb.toString();
    }

    public static String basename(String caminho) {
        String resultado = null;
        if (caminho != null) {
            // obter o nome de acordo com os separadores
            caminho = obterSubstringAposUltimaOcorrencia(caminho, '/');
            caminho = obterSubstringAposUltimaOcorrencia(caminho, '\\');
            resultado = caminho;
        }
        return resultado;
    }

    private static String obterSubstringAposUltimaOcorrencia(String original, final char caractere) {
        String resultado = null;
        if (original != null) {
            final int indice = original.lastIndexOf(caractere);
            if (indice >= 0) {
                // A separator in the last position gives null rather than "".
                resultado = indice < original.length() - 1 ? original.substring(indice + 1) : null;
            } else {
                resultado = original;
            }
        }
        return resultado;
    }

    private static String removerSeparadorFinal(final String valor, final String separador) {
        // Removes one trailing separator, but a value that is only the separator, such as "/", is
        // kept as it is.
        return valor != null && valor.endsWith(separador) && valor.length() > separador.length() ? //
        valor.substring(0, valor.length() - separador.length()) : valor;
    }

    /**
     * Obter a String em hexadecimal a partir dos bytes informados
     *
     * @param bytes Conjunto de bytes
     *
     * @return String em hexadecimal
     */
    public static String obterStringHexadecimal(final byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // & 0xFF undoes sign extension, so byte -1 gives "FF". Each byte gives two uppercase
            // digits, high nibble first: {0x0A, 0xFF} gives "0AFF", and an empty array gives "".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
