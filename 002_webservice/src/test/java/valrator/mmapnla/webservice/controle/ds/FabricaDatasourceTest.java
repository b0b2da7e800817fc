/*
 * Builds a DBCP BasicDataSource from properties that share a common prefix and checks how each
 * value is mapped, including blank and malformed ones. It then opens a connection to an in-memory
 * H2 database to show the init SQL ran.
 */
package valrator.mmapnla.webservice.controle.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.Test;

public class FabricaDatasourceTest {

	@Test
	public void criaDatasourceAPartirDasPropriedades() throws Exception {
		String prefixo = "valrator.mmapnla.webservice.datasource.";
		Properties propriedades = new Properties();
		propriedades.setProperty(prefixo + "url", "jdbc:h2:mem:fabrica");
		propriedades.setProperty(prefixo + "usuario", "sa");
		// A single-space password is treated as no password, so getPassword returns null.
		propriedades.setProperty(prefixo + "senha", " ");
		propriedades.setProperty(prefixo + "driver.classe", "org.h2.Driver");
		propriedades.setProperty(prefixo + "max.active", "3");
		// "1a" is not a valid integer, and the initial size stays at 0.
		propriedades.setProperty(prefixo + "initial.size", "1a");
		propriedades.setProperty(prefixo + "default.readonly", "true");
		// init.sqls is split on ; and blank pieces are dropped, so three pieces leave two
		// statements. They run when the connection is opened, which is why the select finds the
		// row with 5.
		propriedades.setProperty(prefixo + "init.sqls", " create table T(ID int); ;insert into T values(5) ");

		BasicDataSource ds = (BasicDataSource) FabricaDatasource.criarDatasource(propriedades);
		assertEquals("jdbc:h2:mem:fabrica", ds.getUrl());
		assertEquals("sa", ds.getUsername());
		assertEquals(null, ds.getPassword());
		assertEquals("org.h2.Driver", ds.getDriverClassName());
		assertEquals(3, ds.getMaxActive());
		assertEquals(0, ds.getInitialSize());
		assertTrue(ds.getDefaultReadOnly());
		assertEquals(2, ds.getConnectionInitSqls().size());
		try (Connection conexao = ds.getConnection()) {
			ResultSet resultado = conexao.createStatement().executeQuery("select ID from T");
			assertTrue(resultado.next());
			assertEquals(5, resultado.getInt(1));
		}
		ds.close();
	}
}
