/*
 * Builds a commons-dbcp BasicDataSource from Properties whose keys are
 * "valrator.mmapnla.webservice.datasource." plus a setting name, e.g.
 * "valrator.mmapnla.webservice.datasource.url". Each setting is applied only when present and
 * non-blank, so missing ones keep the BasicDataSource defaults.
 */
package valrator.mmapnla.webservice.controle.ds;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

import valrator.mmapnla.framework.util.validacao.Validar;

public class FabricaDatasource {

    private static final String PREFIXO = "valrator.mmapnla.webservice";
    private static final String PREFIXO_DS = PREFIXO + ".datasource";

    public static DataSource criarDatasource(Properties propriedades) {
	Validar.ehVerdadeiro(propriedades != null, "Não foram informadas propriedades");

	BasicDataSource bds = new BasicDataSource();

	String url = obterPropriedadeDataSource(propriedades, "url");
	if (preenchido(url)) {
	    bds.setUrl(url);
	}

	String usuario = obterPropriedadeDataSource(propriedades, "usuario");
	if (preenchido(usuario)) {
	    bds.setUsername(usuario);
	}

	String senha = obterPropriedadeDataSource(propriedades, "senha");
	if (preenchido(senha)) {
	    bds.setPassword(senha);
	}

	String classeDriver = obterPropriedadeDataSource(propriedades, "driver.classe");
	if (preenchido(classeDriver)) {
	    bds.setDriverClassName(classeDriver);
	}

	String consultaValidacao = obterPropriedadeDataSource(propriedades, "consulta.validacao");
	if (preenchido(consultaValidacao)) {
	    bds.setValidationQuery(consultaValidacao);
	}

	String propriedadesConexao = obterPropriedadeDataSource(propriedades, "propriedades.conexao");
	if (preenchido(propriedadesConexao)) {
	    bds.setConnectionProperties(propriedadesConexao);
	}

	String initialSize = obterPropriedadeDataSource(propriedades, "initial.size");
	// Sizes are set only from strings made of digits alone. "10" is used, while "-1", " 10" or
	// "1e3" are skipped. A digit string beyond int range still passes, and Integer.valueOf then
	// throws NumberFormatException.
	if (numerico(initialSize)) {
	    bds.setInitialSize(Integer.valueOf(initialSize));
	}

	String maxActive = obterPropriedadeDataSource(propriedades, "max.active");
	if (numerico(maxActive)) {
	    bds.setMaxActive(Integer.valueOf(maxActive));
	}

	String defaultAutoCommit = obterPropriedadeDataSource(propriedades, "default.autocommit");
	if (preenchido(defaultAutoCommit)) {
	    // Boolean.valueOf is true only for "true" in any letter case, so "yes" or " true" with a
	    // leading space give false.
	    bds.setDefaultAutoCommit(Boolean.valueOf(defaultAutoCommit));
	}

	String defaultReadOnly = obterPropriedadeDataSource(propriedades, "default.readonly");
	if (preenchido(defaultReadOnly)) {
	    bds.setDefaultReadOnly(Boolean.valueOf(defaultReadOnly));
	}

	List<String> initSqls = obterInitSqls(obterPropriedadeDataSource(propriedades, "init.sqls"));
	if (initSqls != null) {
	    bds.setConnectionInitSqls(initSqls);
	}

	return bds;
    }

    private static boolean numerico(String numero) {
	if (!preenchido(numero)) {
	    return false;
	}

	for (char c : numero.toCharArray()) {
	    if (!Character.isDigit(c)) {
		return false;
	    }
	}

	return true;
    }

    private static List<String> obterInitSqls(String valor) {
	if (!preenchido(valor)) {
	    return null;
	}

	// Statements are split on ";", trimmed, and blanks are dropped, so "SET a=1; ;SET b=2;"
	// becomes two entries. A semicolon inside one statement splits it too.
	String[] sqls = valor.split(";");

	List<String> resultado = new ArrayList<String>(sqls.length);

	for (String sql : sqls) {
	    sql = sql.trim();

	    if (preenchido(sql)) {
		resultado.add(sql);
	    }

	}

	// An empty list becomes null, so the caller skips setConnectionInitSqls.
	return resultado.isEmpty() ? null : resultado;

    }

    private static String obterPropriedadeDataSource(Properties propriedades, String propriedade) {
	return propriedades.getProperty(PREFIXO_DS + "." + propriedade);
    }

    private static boolean preenchido(String str) {
	// Whitespace-only counts as empty, and filled values are passed to the setters untrimmed.
	return str != null && str.trim().length() > 0;
    }

}
