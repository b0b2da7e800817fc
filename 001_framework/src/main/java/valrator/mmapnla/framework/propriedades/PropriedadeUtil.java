package valrator.mmapnla.framework.propriedades;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropriedadeUtil {

    /**
     * Lê as entradas do arquivo para as propriedades informadas, sobrepondo as que já existirem.
     *
     * @param arquivo      Arquivo de propriedades
     * @param propriedades Propriedades que receberão as entradas do arquivo
     */
    public static void lerArquivoPropriedades(final File arquivo, final Properties propriedades) throws IOException {
        final InputStream entrada = new FileInputStream(arquivo);
        try {
            propriedades.load(entrada);
        } finally {
            entrada.close();
        }
    }
}
