package valrator.mmapnla.framework.util.sql;

import valrator.mmapnla.framework.util.StringUtil;

public class SqlUtil {
    /**
     * Método que gera uma consulta SQL caso os elementos não sejam vazios.
     * <p>Rotina:</p>
     * <ul>
     * <li>select [+campos]
     * <li>from [+origem]
     * <li>[where]
     * <li>[+complemento]
     * </ul>
     *
     * @param campos       Campos que serão pesquisados.
     * @param origem       Origem.
     * @param where        Condição de filtro.
     * @param complemento  Complemento.
     * @return Retorna um string de consulta SQL.
     */
    @Deprecated
    public static String gerarConsulta(String campos, String origem, String where, String complemento) {
        StringBuilder sbConsulta = new StringBuilder();
        // Fields and source are always appended, even when empty; only where and complemento are
        // skipped.
        sbConsulta.append("select " + campos);
        sbConsulta.append(" from " + origem);
        if (!StringUtil.vazio(where)) {
            sbConsulta.append(" where " + where);
        }

        if (!StringUtil.vazio(complemento)) {
            sbConsulta.append(" " + complemento);
        }
        return sbConsulta.toString();
    }

    /**
     * Gera uma consulta SQL substituindo no SQL template o parâmetro <code>placeholderWhere</code> pela string <code>where</code>.
     * Caso o template não contenha o placeholder, a cláusula where é anexada ao final.<br>
     * Exemplo: SQL Template<br>
     * select *<br>
     * from tabela t<br>
     * $Where$<br>
     * order by t.origem, t.ordem<br><br>
     *
     * resultado:<br>
     * select *<br>
     * from tabela t<br>
     * where t.perfil > 2 and t.material = 10<br>
     * order by t.origem, t.ordem
     *
     * @param sqlTemplate the sql template
     * @param placeholderWhere the placeholder where
     * @param where the where
     * @return the string
     */
    public static String gerarConsulta(String sqlTemplate, String placeholderWhere, String where) {
        // An empty filter yields "", so the placeholder is still removed from the template.
        String clausulaWhere = StringUtil.vazio(where) ? "" : "where " + where;
        // Every occurrence is replaced. For "select * from t $Where$ order by x" with "a = 1", the
        // result is "select * from t where a = 1 order by x". Without the placeholder, a space and
        // the clause are appended, leaving a trailing space when where is empty.
        String sql = (sqlTemplate.indexOf(placeholderWhere) >= 0) ? sqlTemplate.replace(placeholderWhere, clausulaWhere) : sqlTemplate + " " + clausulaWhere;
        return sql;
    }
}
