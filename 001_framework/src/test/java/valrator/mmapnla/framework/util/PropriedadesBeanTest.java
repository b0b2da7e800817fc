/*
 * Round-trips a FiltroIgualdade through two helpers. CopiadorPropriedades reads the bean's
 * properties into a map keyed by property name. PreenchedorPropriedades writes map entries back
 * onto an existing bean.
 */
package valrator.mmapnla.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import valrator.mmapnla.framework.sql.consulta.filtro.FiltroIgualdade;

public class PropriedadesBeanTest {

	@Test
	public void leBeanParaMapaEPreencheBeanAPartirDoMapa() {
		FiltroIgualdade filtro = new FiltroIgualdade("UF", "uf");

		Map<String, Object> mapa = new CopiadorPropriedades<>(FiltroIgualdade.class).obterMapaPropriedades(filtro);
		assertEquals("UF", mapa.get("coluna"));
		assertEquals("uf", mapa.get("parametro"));
		// The boolean property is read through its is-getter and is false on a freshly built
		// filter.
		assertEquals(false, mapa.get("permitirStringVazia"));
		// A null bean gives a null map rather than an empty one.
		assertNull(new CopiadorPropriedades<>(FiltroIgualdade.class).obterMapaPropriedades(null));

		Map<String, Object> valores = new HashMap<>();
		valores.put("coluna", "NOME");
		valores.put("parametro", null);
		valores.put("permitirStringVazia", true);
		// Fills filtro from valores and returns the filled bean. Both coluna and the boolean are
		// replaced.
		FiltroIgualdade preenchido = new PreenchedorPropriedades<>(FiltroIgualdade.class).preencherPropriedades(filtro, valores);
		assertEquals("NOME", preenchido.getColuna());
		assertEquals(true, preenchido.isPermitirStringVazia());
		// Valores nulos não sobrepõem o que o bean já tem.
		assertEquals("uf", preenchido.getParametro());
	}
}
