/*
 * Covers small helpers: escaping for LIKE, path joining and basename, enum codes in camelCase with
 * their reverse map, and reflective filling of an object's fields.
 */
package valrator.mmapnla.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class UtilTest {

	/**
	 * The fields are chosen to show what preencher fills: the String and Integer fields are
	 * filled, while the final codigoFixo and the Object anexo are not.
	 */
	static class Documento {
		private final String codigoFixo = "fixo";
		private String nome;
		private Integer versao;
		private Object anexo;
	}

	@Test
	public void formatarStringParaLikeEscapaContrabarraEPorcentagem() {
		// "a\b%c" has its backslash doubled and its percent escaped, then is wrapped in %. null
		// becomes "%%", which matches everything.
		assertEquals("%a\\\\b\\%c%", StringUtil.formatarStringParaLike("a\\b%c"));
		assertEquals("%%", StringUtil.formatarStringParaLike(null));
	}

	@Test
	public void concatenarCaminhosUsaUmSoSeparador() {
		assertEquals("conf/arquivos/a.txt", StringUtil.concatenarCaminho("conf/arquivos", "a.txt"));
		assertEquals("conf/a.txt", StringUtil.concatenarCaminho("conf/", "a.txt"));
		assertEquals("a.txt", StringUtil.concatenarCaminho(null, "a.txt"));
		// Empty pieces are skipped and trailing slashes are not doubled. basename accepts both /
		// and \ as separators.
		assertEquals("conf/arquivos/a.txt", StringUtil.concatenarCaminhos("", "conf/", "", "arquivos/", "a.txt"));
		assertEquals("a.txt", StringUtil.basename("conf\\arquivos/a.txt"));
	}

	@Test
	public void codigosDaEnumeracaoEmCamelCase() {
		// HALF_UP becomes halfUp, and the map built by obterMapaCodigos goes from such a code back
		// to its constant.
		assertEquals("halfUp", EnumUtil.obterCodigo(RoundingMode.HALF_UP));
		assertEquals(RoundingMode.HALF_EVEN, EnumUtil.obterMapaCodigos(RoundingMode.class).get("halfEven"));
	}

	@Test
	public void preencherDevolveOsCamposPreenchidos() {
		Documento documento = new Documento();
		Set<String> nomes = new HashSet<>();
		for (Field campo : ObjetoUtil.preencher(documento)) {
			nomes.add(campo.getName());
		}
		assertEquals(new HashSet<>(Arrays.asList("nome", "versao")), nomes);
		assertNotNull(documento.nome);
		assertNotNull(documento.versao);
	}
}
