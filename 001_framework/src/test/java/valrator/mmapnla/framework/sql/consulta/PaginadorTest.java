/*
 * Checks both Paginador implementations. Each one wraps a selection, a table, a condition and an
 * order-by clause into a page-limited query, then writes the first and last row numbers into the
 * MapaParametros. The page number and page size are read from the parameters named by
 * setParametroPagina and setParametroItensPorPagina.
 */
package valrator.mmapnla.framework.sql.consulta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import valrator.mmapnla.framework.sql.consulta.paginador.DadosConsultaPaginada;
import valrator.mmapnla.framework.sql.consulta.paginador.Paginador;
import valrator.mmapnla.framework.sql.consulta.paginador.PaginadorOracle;
import valrator.mmapnla.framework.sql.consulta.paginador.PaginadorSqlServer;

public class PaginadorTest {

	/**
	 * Page size is fixed at 10, and the page value varies between tests, including null and 0.
	 */
	private static MapaParametros mapa(Object pagina) {
		Map<String, Object> parametros = new HashMap<>();
		parametros.put("pagina", pagina);
		parametros.put("itens", 10);
		return new MapaParametros(parametros);
	}

	/**
	 * Passes the pieces separately: the selected columns, the table, the condition without the
	 * word where, and the full order by clause.
	 */
	private static DadosConsultaPaginada paginar(Paginador paginador, MapaParametros mapa, String selecao) {
		paginador.setParametroPagina("pagina");
		paginador.setParametroItensPorPagina("itens");
		return paginador.gerarConsultaPaginada(mapa, selecao, "LICENCA", "UF = :uf", "order by ID");
	}

	@Test
	public void paginaOracleESqlServerComOsLimitesDaPagina() {
		MapaParametros mapa = mapa("2");
		DadosConsultaPaginada dados = paginar(new PaginadorOracle(), mapa, "ID, NOME");
		assertEquals("select * from ( /*+ FIRST_ROWS(10) */ select rownum rnum, a.* from "
				+ "(select ID, NOME from LICENCA where UF = :uf order by ID) a "
				+ "where rownum <= :ROWNUMMAX__PAGINADOR_SUBCONSULTA__ ) where rnum >= :ROWNUMMIN__PAGINADOR_SUBCONSULTA__",
				dados.getSql());
		// For page 2 with 10 items, the first row is (2-1)*10+1 = 11 and the last is 2*10 = 20.
		// The page string "2" comes back as Integer 2.
		assertEquals(11, mapa.obterParametro("ROWNUMMIN__PAGINADOR_SUBCONSULTA__"));
		assertEquals(20, mapa.obterParametro("ROWNUMMAX__PAGINADOR_SUBCONSULTA__"));
		assertEquals(Integer.valueOf(2), dados.getPagina());

		dados = paginar(new PaginadorSqlServer(), mapa("1"), "ID, NOME");
		assertEquals("SELECT  * FROM  (select ROW_NUMBER() OVER ( ORDER BY ID ) AS rnum,ID, NOME  from LICENCA "
				+ "where UF = :uf order by ID) AS RowConstrainedResult WHERE  rnum >= :ROWNUMMIN__PAGINADOR_SUBCONSULTA__ "
				+ "AND rnum <= :ROWNUMMAX__PAGINADOR_SUBCONSULTA__ ORDER BY rnum", dados.getSql());
	}

	@Test
	public void paginaSqlServerOrdenaPeloPrimeiroCampoSemApelido() {
		// OVER orders by the first selected expression with its alias removed, whether the alias
		// uses AS or just a space: "COALESCE(NOME, NUMERO) AS N" becomes COALESCE(NOME, NUMERO)
		// and "L.ID CODIGO" becomes L.ID. The comma inside COALESCE is not taken as the field
		// separator.
		assertTrue(paginar(new PaginadorSqlServer(), mapa("1"), "COALESCE(NOME, NUMERO) AS N, ID").getSql()
				.contains("OVER ( ORDER BY COALESCE(NOME, NUMERO) ) AS rnum,"));
		assertTrue(paginar(new PaginadorSqlServer(), mapa("1"), "L.ID CODIGO, NOME").getSql()
				.contains("OVER ( ORDER BY L.ID ) AS rnum,"));
	}

	@Test
	public void paginaAusenteOuInvalidaNaoPagina() {
		// A missing page, or page 0, makes gerarConsultaPaginada return null instead of paging
		// data.
		assertNull(paginar(new PaginadorOracle(), mapa(null), "ID, NOME"));
		assertNull(paginar(new PaginadorOracle(), mapa(0), "ID, NOME"));
	}
}
