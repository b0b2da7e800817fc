/*
 * Parses a small XML query file with AnalisadorArquivoConsultas.gerarConsultas and checks that
 * each element reaches the ConstrutorConsulta that is built: the template, the marker, each kind
 * of filter, the mandatory parameters, the converter and the pagination parameters. It then builds
 * SQL from that builder to show how the pieces combine. The query inside grupoConsulta is listed
 * next to the top-level one.
 */
package valrator.mmapnla.framework.sql.consulta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import valrator.mmapnla.framework.pesquisa.conversor.IConversorRepresentacaoBD;
import valrator.mmapnla.framework.sql.consulta.excecao.ExcecaoParametroNaoSuportado;

public class AnalisadorArquivoConsultasTest {

	/**
	 * The XML names this class by its binary name, Outer$Inner, which is the form Class.forName
	 * expects for a nested class.
	 */
	public static class ConversorInteiro implements IConversorRepresentacaoBD {
		@Override
		public Object converterParaRepresentacaoBD(Object valor) {
			// Turns the string "3" into Integer 3, which the test later reads back from the built
			// parameters.
			return Integer.valueOf(valor.toString());
		}
	}

	/**
	 * A filtro with only coluna renders as equality. padrao fills %1$s with the parameter's
	 * placeholder, and &gt; is the XML escape for >. classe picks FiltroILike instead of equality.
	 * The last filtro has neither coluna nor padrao. The marcador #W# is the spot in the template
	 * that receives the where clause.
	 */
	private static final String ARQUIVO = "<consultas>"
			+ "<consulta id='status'><template>select 1</template></consulta>"
			+ "<grupoConsulta><consulta id='licencas'>"
			+ "<template>select ID from LICENCA #W# order by ID</template>"
			+ "<marcador>#W#</marcador>"
			+ "<filtros>"
			+ "<filtro><coluna>UF</coluna><parametro>uf</parametro></filtro>"
			+ "<filtro><padrao>EMISSAO &gt;= %1$s</padrao><parametro>desde</parametro></filtro>"
			+ "<filtro><classe>valrator.mmapnla.framework.sql.consulta.filtro.FiltroILike</classe>"
			+ "<coluna>NOME</coluna><parametro>nome</parametro></filtro>"
			+ "<filtro><coluna>ID</coluna><parametro>id</parametro></filtro>"
			+ "<filtro><parametro>antigo</parametro></filtro>"
			+ "</filtros>"
			+ "<parametrosObrigatorios><parametro>uf</parametro></parametrosObrigatorios>"
			+ "<conversoes><conversao><parametro>id</parametro>"
			+ "<conversor>valrator.mmapnla.framework.sql.consulta.AnalisadorArquivoConsultasTest$ConversorInteiro</conversor>"
			+ "</conversao></conversoes>"
			+ "<paginacao><parametros><parametro>max</parametro><parametro>inicio</parametro></parametros></paginacao>"
			+ "</consulta></grupoConsulta>"
			+ "</consultas>";

	@Test
	public void cadaElementoDoArquivoChegaAConsultaConstruida() throws Exception {
		List<ConstrutorConsulta> consultas = AnalisadorArquivoConsultas
				.gerarConsultas(new ByteArrayInputStream(ARQUIVO.getBytes(StandardCharsets.UTF_8)));
		// The top-level status query comes first, then licencas from inside grupoConsulta.
		assertEquals(2, consultas.size());
		assertEquals("status", consultas.get(0).getId());
		ConstrutorConsulta construtor = consultas.get(1);
		assertEquals("licencas", construtor.getId());
		assertEquals(new HashSet<>(Arrays.asList("uf")), construtor.getParametrosObrigatorios());
		assertEquals(new HashSet<>(Arrays.asList("max", "inicio")), construtor.getParametrosPaginacao());

		Map<String, Object> parametros = new HashMap<>();
		parametros.put("uf", "MG");
		parametros.put("desde", "2024-01-01");
		parametros.put("nome", "solar");
		parametros.put("id", "3");
		parametros.put("max", 10);
		parametros.put("inicio", 0);
		Consulta consulta = construtor.construirConsulta(new MapaParametros(parametros));
		// The four filter parameters appear in filter order, joined by and inside parentheses.
		// desde is renamed desde_GERADO0 when it is put into the padrao, and nome gets its own
		// generated name for the LIKE value. max and inicio add no condition.
		assertEquals("select ID from LICENCA where (UF = :uf and EMISSAO >= :desde_GERADO0 and "
				+ "LOWER(NOME) LIKE LOWER(:nome__LIKE__GERADO) and ID = :id) order by ID", consulta.getSql());
		// The id converter turned the string "3" into Integer 3, while the pagination value max
		// passes through unchanged.
		assertEquals(3, consulta.getParametros().get("id"));
		assertEquals(10, consulta.getParametros().get("max"));

		// Giving a value to the filter that has neither coluna nor padrao makes the next
		// construction fail.
		parametros.put("antigo", "1");
		try {
			construtor.construirConsulta(new MapaParametros(parametros));
			fail();
		} catch (ExcecaoParametroNaoSuportado e) {
			// O filtro sem coluna nem padrão não aceita o parâmetro.
		}
	}
}
