/*
 * Checks that reading two properties files one after the other into the same Properties object
 * merges them. Keys from the later file replace the same keys from the earlier one.
 */
package valrator.mmapnla.framework.propriedades;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropriedadeUtilTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	/**
	 * Creates the file in the per-test temporary folder and writes it as ISO-8859-1, which is the
	 * encoding Properties.load(InputStream) reads.
	 */
	private File arquivo(String nome, String conteudo) throws Exception {
		File arquivo = pasta.newFile(nome);
		Files.write(arquivo.toPath(), conteudo.getBytes(StandardCharsets.ISO_8859_1));
		return arquivo;
	}

	@Test
	public void arquivoPosteriorSobrepoeOAnterior() throws Exception {
		Properties propriedades = new Properties();
		PropriedadeUtil.lerArquivoPropriedades(arquivo("padrao.properties", "a=1\nb=2\n"), propriedades);
		PropriedadeUtil.lerArquivoPropriedades(arquivo("contexto.properties", "b=3\nc=4\n"), propriedades);

		assertEquals("1", propriedades.getProperty("a"));
		// b is in both files, so the second file's 3 replaces the first file's 2. a exists only in
		// the first file and c only in the second, and both are kept.
		assertEquals("3", propriedades.getProperty("b"));
		assertEquals("4", propriedades.getProperty("c"));
	}
}
