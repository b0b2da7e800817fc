package valrator.mmapnla.framework.sql.consulta.paginador;

import java.util.regex.Pattern;

public class PaginadorSqlServer extends PaginadorPorSubconsulta
{
	/**
	 * Argument 2 is the lower bound and argument 3 the upper, the reverse of the order formatar
	 * receives them in.
	 */
	private static final String CONSULTA = "SELECT " + " * FROM " + " (%1$s) AS RowConstrainedResult WHERE " + " rnum >= %2$s AND rnum <= %3$s"
			+ " ORDER BY rnum";
	
	/** Apelido no fim de um campo da seleção, com ou sem AS. */
	private static final Pattern PADRAO_APELIDO = Pattern.compile("(?i)(?<=[\\w)\\]\"])(\\s+as)?\\s+(?!end\\s*$)(\\w+|\"[^\"]*\"|\\[[^\\]]*\\])\\s*$");
	
	
	@Override
	protected String formatar(String consulta, String paramRowNumMax, String paramRowNumMin, int pagina, int itensPorPagina)
	{
		return String.format(CONSULTA, consulta, paramRowNumMin, paramRowNumMax);
	}

	@Override
	protected String gerarConsulta(String selecao, String from, String where, String complemento)
	{
		// O primeiro campo vai até a primeira vírgula fora de parênteses e é usado sem o apelido.
		int fim = 0;
		// nivel counts open parentheses, so a comma inside a call such as coalesce(a, b) does not
		// end the first field.
		for (int nivel = 0; fim < selecao.length() && (nivel > 0 || selecao.charAt(fim) != ','); fim++)
		{
			nivel += selecao.charAt(fim) == '(' ? 1 : selecao.charAt(fim) == ')' ? -1 : 0;
		}
		// The alias is removed because the ORDER BY inside OVER cannot refer to an alias from the
		// same select; a trailing "end" of a CASE is not taken as an alias.
		String primeiroCampo = PADRAO_APELIDO.matcher(selecao.substring(0, fim)).replaceFirst("");
		// The outer query filters and sorts on this rnum column.
		String novaSelecao = String.format("ROW_NUMBER() OVER ( ORDER BY %1$s ) AS rnum,%2$s ", primeiroCampo, selecao);
		
		return super.gerarConsulta(novaSelecao, from, where, complemento);
	}
}
