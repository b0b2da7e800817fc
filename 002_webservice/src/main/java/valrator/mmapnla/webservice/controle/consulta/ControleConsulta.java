/*
 * Runs a query built by a ConstrutorConsulta and hands its rows to a CallbackConsultaBD. Named
 * ":name" placeholders in the built SQL are collected in order and each is resolved through
 * MapaParametros. They are then replaced by "?" and bound to a PreparedStatement on a connection
 * from the DataSource. On success the callback sees inicio, then processarLinha once per row, then
 * fim. Each value first passes through extrairValor, which turns byte arrays, Clobs and Oracle
 * dates into Strings or java.sql types.
 */
package valrator.mmapnla.webservice.controle.consulta;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import valrator.mmapnla.framework.sql.consulta.ConstrutorConsulta;
import valrator.mmapnla.framework.sql.consulta.Consulta;
import valrator.mmapnla.framework.sql.consulta.MapaParametros;
import valrator.mmapnla.framework.sql.consulta.excecao.ExcecaoParametroNaoSuportado;
import valrator.mmapnla.framework.util.validacao.Validar;
import valrator.mmapnla.webservice.controle.licenciamento.CallbackConsultaBD;
import valrator.mmapnla.webservice.controle.licenciamento.Celula;

/**
 * Responsável pela execução de consultas.
 */
public class ControleConsulta {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Padrão que será usado para recuperar parâmetros usados em uma consulta.
     */
    private final Pattern padrao = Pattern.compile(":(\\w+)");

    private final DataSource ds;
    private final Configuracao configuracao;

    public ControleConsulta(DataSource ds, Configuracao configuracao) {
	Validar.ehVerdadeiro(configuracao != null, "A configuração não pode ser nula");

	this.ds = ds;
	this.configuracao = configuracao;
    }

    public void consultar(ConstrutorConsulta construtor, Map<String, Object> parametros, CallbackConsultaBD callback)
	    throws IOException {
	MapaParametros mapa = new MapaParametros(parametros);
	try {
	    Consulta consulta = construtor.construirConsulta(mapa);
	    if (consulta == null) {
		throw new RuntimeException("Não foi possível criar a consulta.");
	    }

	    String sql = consulta.getSql();

	    Matcher matcher = padrao.matcher(sql);

	    List<Object> params = new ArrayList<Object>();
	    // Values are added in placeholder order, one per occurrence, so "a = :id or b = :id"
	    // yields two copies of the id value and becomes "a = ? or b = ?".
	    while (matcher.find()) {
		String parametro = matcher.group(1);
		params.add(mapa.obterParametro(parametro));
	    }
	    sql = matcher.replaceAll("?");

	    try {
		executarConsulta(sql, params, callback);
	    } catch (SQLException e) {
		// SQL errors leave as unchecked exceptions, while an IOException from the callback
		// propagates as declared.
		throw new RuntimeException(e);
	    }
	} catch (ExcecaoParametroNaoSuportado e) {
	    callback.inicio();
	    callback.fim();
	}
    }

    protected void executarConsulta(String sql, List<Object> params, CallbackConsultaBD callback) throws SQLException,
	    IOException {
	Connection conn = null;
	PreparedStatement stmt = null;
	ResultSet resultado = null;

	try {
	    logger.debug("Executando consulta: {}", sql);
	    conn = ds.getConnection();

	    stmt = conn.prepareStatement(sql);
	    for (int i = 0; i < params.size(); i++) {
		stmt.setObject(i + 1, params.get(i));
	    }

	    try {
		resultado = stmt.executeQuery();
	    } catch (Throwable t) {
		logger.error("Erro ao executar consulta: " + sql, t);
		throw new RuntimeException(t);
	    }

	    // The first row is fetched before inicio, so column metadata is read only when at least
	    // one row exists. An empty result still gets inicio and fim.
	    boolean temResultado = resultado.next();

	    callback.inicio();
	    if (temResultado) {
		ResultSetMetaData rsmd = resultado.getMetaData();
		int qntd = rsmd.getColumnCount();

		List<Celula> colunas = new ArrayList<Celula>(qntd);

		for (int i = 1; i <= qntd; i++) {
		    String nome = rsmd.getColumnLabel(i);
		    // The column label is preferred, and a null or empty label falls back to the column
		    // name.
		    nome = (nome == null || nome.length() < 1) ? rsmd.getColumnName(i) : nome;
		    colunas.add(new Celula(nome));
		}

		// The same Celula objects are overwritten for every row. A callback that keeps them past
		// processarLinha therefore sees later values.
		do {
		    for (int i = 1; i <= qntd; i++) {
			colunas.get(i - 1).setValor(extrairValor(resultado, i));
		    }

		    callback.processarLinha(colunas);

		} while (resultado.next());

		colunas.clear();
	    }
	    callback.fim();
	} finally {
	    // Fecha conexão, stmt e resultset.
	    try {
		// Each close runs in its own try, so a failure on one still lets the others run; errors
		// here are dropped.
		if (resultado != null)
		    resultado.close();
	    } catch (Exception e) {
	    }
	    try {
		if (stmt != null)
		    stmt.close();
	    } catch (Exception e) {
	    }
	    try {
		// When auto-commit is off, work left uncommitted is rolled back before the connection is
		// closed.
		if (conn != null && !conn.getAutoCommit())
		    conn.rollback();
	    } catch (Exception e) {
	    }
	    try {
		if (conn != null)
		    conn.close();
	    } catch (Exception e) {
	    }
	}
    }

    private Object extrairValor(ResultSet rs, int indice) throws SQLException {
	Object obj = rs.getObject(indice);

	String className = null;
	if (obj != null) {
	    className = obj.getClass().getName();
	}

	// Byte arrays become Strings only when Configuracao names a charset. Otherwise they match no
	// branch and are returned as is.
	if (obj instanceof byte[] && configuracao.deveConverterByteArrayEmString()) {
	    try {
		obj = new String((byte[]) obj, configuracao.codificacaoCaracteresByteArray);
	    } catch (UnsupportedEncodingException e) {
		throw new RuntimeException(e);
	    }
	}

	else if (obj instanceof Clob) {
	    obj = rs.getString(indice);
	}

	else if (className != null && ("oracle.sql.TIMESTAMP".equals(className) || "oracle.sql.TIMESTAMPTZ".equals(className))) {
	    obj = rs.getTimestamp(indice);
	}

	else if (className != null && className.startsWith("oracle.sql.DATE")) {
	    // For oracle.sql.DATE the column's declared class picks the getter. Timestamp or
	    // oracle.sql.TIMESTAMP re-reads the value with getTimestamp, and anything else uses
	    // getDate.
	    String metaDataClassName = rs.getMetaData().getColumnClassName(indice);

	    if ("java.sql.Timestamp".equals(metaDataClassName) || "oracle.sql.TIMESTAMP".equals(metaDataClassName)) {
		obj = rs.getTimestamp(indice);
	    } else {
		obj = rs.getDate(indice);
	    }
	}

	else if (obj != null && obj instanceof Date) {
	    // A java.sql.Date from a column declared as java.sql.Timestamp is re-read with
	    // getTimestamp.
	    if ("java.sql.Timestamp".equals(rs.getMetaData().getColumnClassName(indice))) {
		obj = rs.getTimestamp(indice);
	    }
	}

	return obj;
    }

    public static class Configuracao {
	private final String codificacaoCaracteresByteArray;

	public Configuracao(String codificacaoCaracteresByteArray) {

	    this.codificacaoCaracteresByteArray = codificacaoCaracteresByteArray;

	    // A null or blank name turns conversion off. Any other name is checked here with
	    // Charset.forName, so an unknown charset fails at construction rather than on the first
	    // row.
	    if (deveConverterByteArrayEmString()) {
		try {
		    Charset.forName(codificacaoCaracteresByteArray);
		} catch (Exception e) {
		    throw new RuntimeException("Codificação inválida", e);
		}
	    }
	}

	public boolean deveConverterByteArrayEmString() {
	    return codificacaoCaracteresByteArray != null && codificacaoCaracteresByteArray.trim().length() > 0;
	}
    }

}
