/*
 * Exercises ConstrutorConsulta built in code rather than from XML: a template plus an And of
 * filters, then construirConsulta with a MapaParametros. The tests pin down the generated where
 * clause and exactly which values reach Consulta.getParametros. They also cover list expansion
 * into in and or, the bounds of FiltroEntre, subqueries, mandatory and pagination parameters, and
 * converters.
 */
package valrator.mmapnla.framework.sql.consulta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import valrator.mmapnla.framework.pesquisa.conversor.IConversorRepresentacaoBD;
import valrator.mmapnla.framework.sql.consulta.excecao.ExcecaoParametroNaoSuportado;
import valrator.mmapnla.framework.sql.consulta.excecao.ExcecaoParametroObrigatorioNaoInformado;
import valrator.mmapnla.framework.sql.consulta.filtro.And;
import valrator.mmapnla.framework.sql.consulta.filtro.FiltroEntre;
import valrator.mmapnla.framework.sql.consulta.filtro.FiltroILike;
import valrator.mmapnla.framework.sql.consulta.filtro.FiltroIgualdade;
import valrator.mmapnla.framework.sql.consulta.filtro.FiltroNaoSuportado;
import valrator.mmapnla.framework.sql.consulta.filtro.FiltroPorPadrao;
import valrator.mmapnla.framework.sql.consulta.filtro.FiltroSubconsulta;

public class ConstrutorConsultaTest {

	/**
	 * Sets only the template and the root filter, leaving every other setting of the builder at
	 * its default.
	 */
	private static ConstrutorConsulta construtor(String template, And filtro) {
		ConstrutorConsulta construtor = new ConstrutorConsulta();
		construtor.setTemplate(template);
		construtor.setFiltro(filtro);
		return construtor;
	}

	/**
	 * Reads the varargs as alternating key and value pairs, so it needs an even count; for example
	 * ("uf", "MG") gives {uf=MG}.
	 */
	private static Consulta construir(ConstrutorConsulta construtor, Object... chavesValores) {
		Map<String, Object> parametros = new HashMap<>();
		for (int i = 0; i < chavesValores.length; i += 2) {
			parametros.put((String) chavesValores[i], chavesValores[i + 1]);
		}
		return construtor.construirConsulta(new MapaParametros(parametros));
	}

	@Test
	public void constroiSqlComOsFiltrosInformadosEApenasSeusParametros() {
		// With _FILTROS_ in the template the where clause is placed there; templates without it
		// (later tests) get the clause appended at the end.
		ConstrutorConsulta construtor = construtor("select * from LICENCA _FILTROS_ order by ID",
				new And(new FiltroIgualdade("UF", "uf"), new FiltroILike("NOME", "nome"),
						new FiltroPorPadrao("EMISSAO >= %1$s", "desde")));

		// outro matches no filter and is left out of the parameters. desde is absent, so the
		// padrao filter is dropped entirely.
		Consulta consulta = construir(construtor, "uf", "MG", "nome", "50%", "outro", "x");
		assertEquals("select * from LICENCA where (UF = :uf and LOWER(NOME) LIKE LOWER(:nome__LIKE__GERADO)) order by ID",
				consulta.getSql());
		Map<String, Object> esperado = new HashMap<>();
		esperado.put("uf", "MG");
		// For the LIKE value, "50%" gets its percent sign escaped with a backslash and is wrapped
		// in % on both sides: %50\%%.
		esperado.put("nome__LIKE__GERADO", "%50\\%%");
		assertEquals(esperado, consulta.getParametros());

		// With no parameters the placeholder is replaced by nothing, so both surrounding spaces
		// remain and the parameter map is empty.
		consulta = construir(construtor);
		assertEquals("select * from LICENCA  order by ID", consulta.getSql());
		assertEquals(Collections.emptyMap(), consulta.getParametros());
	}

	@Test
	public void parametroListaViraInEPadraoComListaViraOr() {
		ConstrutorConsulta construtor = construtor("select * from LICENCA",
				new And(new FiltroIgualdade("UF", "uf"), new FiltroPorPadrao("NUMERO like %1$s", "numero")));

		// A list value turns equality into in and turns a padrao into an or of repeated patterns.
		// The generated-name counter runs across the whole query: uf takes 0 and 1, and numero
		// continues at 2 and 3.
		Consulta consulta = construir(construtor, "uf", Arrays.asList("MG", "SP"), "numero", Arrays.asList("LP%", "LO%"));
		assertEquals("select * from LICENCA where (UF in (:uf_GERADO0,:uf_GERADO1) and "
				+ "(NUMERO like :numero_GERADO2 or NUMERO like :numero_GERADO3))", consulta.getSql());
		assertEquals("SP", consulta.getParametros().get("uf_GERADO1"));
		assertEquals("LO%", consulta.getParametros().get("numero_GERADO3"));
	}

	@Test
	public void filtroEntreUsaOsLimitesInformados() {
		ConstrutorConsulta construtor = construtor("select * from LICENCA",
				new And(new FiltroEntre("EMISSAO", "inicio", "fim")));

		// With both bounds the filter renders BETWEEN; with only inicio it renders >=, and with
		// only fim it renders <=.
		assertEquals("select * from LICENCA where EMISSAO BETWEEN :inicio AND :fim",
				construir(construtor, "inicio", "2024-01-01", "fim", "2024-12-31").getSql());
		assertEquals("select * from LICENCA where EMISSAO >= :inicio", construir(construtor, "inicio", "2024-01-01").getSql());
		assertEquals("select * from LICENCA where EMISSAO <= :fim", construir(construtor, "fim", "2024-12-31").getSql());
	}

	@Test(expected = ExcecaoParametroObrigatorioNaoInformado.class)
	public void parametroObrigatorioAusenteLancaExcecao() {
		ConstrutorConsulta construtor = construtor("select * from LICENCA", new And(new FiltroIgualdade("ID", "id")));
		construtor.setParametrosObrigatorios(Collections.singleton("id"));
		// id is mandatory but only uf is supplied, so construction throws
		// ExcecaoParametroObrigatorioNaoInformado.
		construir(construtor, "uf", "MG");
	}

	@Test(expected = ExcecaoParametroNaoSuportado.class)
	public void parametroNaoSuportadoLancaExcecao() {
		// FiltroNaoSuportado rejects any value given for its parameter.
		construir(construtor("select * from LICENCA", new And(new FiltroNaoSuportado("antigo"))), "antigo", "1");
	}

	@Test
	public void filtroSubconsultaLevaOSqlEOsParametrosDaSubconsulta() {
		// The inner builder's SQL is embedded inside in (...), and its parameters end up in the
		// outer query's map.
		ConstrutorConsulta subconsulta = construtor("select ID from LICENCA _FILTROS_",
				new And(new FiltroIgualdade("UF", "uf")));
		ConstrutorConsulta construtor = construtor("select * from AUDIENCIA _FILTROS_",
				new And(new FiltroSubconsulta("LICENCA_ID", subconsulta)));

		Consulta consulta = construir(construtor, "uf", "MA");
		assertEquals("select * from AUDIENCIA where LICENCA_ID in (select ID from LICENCA where UF = :uf)", consulta.getSql());
		assertEquals(Collections.singletonMap("uf", "MA"), consulta.getParametros());
	}

	@Test
	public void consultaPaginadaConsomeEExigeOsParametrosDePaginacao() {
		// With setPaginada(true), limite and deslocamento reach getParametros even though no
		// filter names them. Leaving out deslocamento raises
		// ExcecaoParametroObrigatorioNaoInformado with the message checked below.
		ConstrutorConsulta construtor = construtor("select * from LICENCA limit :limite offset :deslocamento", new And());
		construtor.setPaginada(true);

		Map<String, Object> esperado = new HashMap<>();
		esperado.put("limite", "10");
		esperado.put("deslocamento", "20");
		assertEquals(esperado, construir(construtor, "limite", "10", "deslocamento", "20").getParametros());
		try {
			construir(construtor, "limite", "10");
			fail();
		} catch (ExcecaoParametroObrigatorioNaoInformado e) {
			assertEquals("Parâmetro obrigatório não informado", e.getMessage());
		}
	}

	@Test
	public void conversorEhAplicadoAoParametro() {
		ConstrutorConsulta construtor = construtor("select * from LICENCA", new And(new FiltroIgualdade("ID", "id")));
		// The converter is keyed by parameter name and runs on the value before it goes into the
		// parameters, so "7" becomes Integer 7.
		construtor.setConversores(Collections.<String, IConversorRepresentacaoBD> singletonMap("id",
				valor -> Integer.valueOf((String) valor)));

		assertEquals(Collections.singletonMap("id", 7), construir(construtor, "id", "7").getParametros());
	}
}
