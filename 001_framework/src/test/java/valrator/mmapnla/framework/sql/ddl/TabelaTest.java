/*
 * Builds a table from its columns and checks two things: random values are generated for each
 * column, and gerarInsert turns them into an insert with numbered parameters, applying each
 * column's converter.
 */
package valrator.mmapnla.framework.sql.ddl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import valrator.mmapnla.framework.sql.consulta.Consulta;

public class TabelaTest {

	@Test
	public void geraInsertComOsValoresAleatoriosConvertidos() {
		// NOME's values are kept under the key nomeEmpreendimento and UF's under uf. UF also
		// carries a converter that upper-cases the value.
		Tabela tabela = new Tabela("LICENCA", new Coluna(Integer.class, "ID"),
				new Coluna(String.class, "NOME", "nomeEmpreendimento", 12),
				new Coluna(String.class, "UF", "uf", valor -> valor.toString().toUpperCase()));

		Map<String, Object> valores = tabela.obterMapaValoresAleatorios();
		assertTrue((Integer) valores.get("ID") > 0);
		assertEquals("um(a) nome e", valores.get("nomeEmpreendimento"));

		Consulta insert = tabela.gerarInsert(valores);
		// The numbered parameters follow column order. ?3 shows that the converter runs when the
		// insert is built, giving the upper-cased value.
		assertEquals("insert into LICENCA(ID,NOME,UF) values(?1,?2,?3)", insert.getSql());
		assertEquals(valores.get("ID"), insert.getParametros().get("?1"));
		assertEquals("um(a) nome e", insert.getParametros().get("?2"));
		assertEquals("UM(A) UF", insert.getParametros().get("?3"));
	}
}
