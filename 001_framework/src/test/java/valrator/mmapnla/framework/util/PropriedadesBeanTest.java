package valrator.mmapnla.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PropriedadesBeanTest {

	public static class Licenca {
		private Integer id;
		private String nome;

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}
	}

	@Test
	public void leBeanParaMapaEPreencheBeanAPartirDoMapa() {
		Licenca licenca = new Licenca();
		licenca.setId(7);
		licenca.setNome("Usina Solar");

		Map<String, Object> mapa = new CopiadorPropriedades<>(Licenca.class).obterMapaPropriedades(licenca);
		assertEquals(7, mapa.get("id"));
		assertEquals("Usina Solar", mapa.get("nome"));
		assertNull(new CopiadorPropriedades<>(Licenca.class).obterMapaPropriedades(null));

		Map<String, Object> valores = new HashMap<>();
		valores.put("id", 9);
		valores.put("nome", null);
		Licenca preenchida = new PreenchedorPropriedades<>(Licenca.class).preencherPropriedades(licenca, valores);
		assertEquals(Integer.valueOf(9), preenchida.getId());
		// Valores nulos não sobrepõem o que o bean já tem.
		assertEquals("Usina Solar", preenchida.getNome());
	}
}
