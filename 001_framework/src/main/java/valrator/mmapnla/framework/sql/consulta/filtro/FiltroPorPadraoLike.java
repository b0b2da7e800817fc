/*
 * Binds the string form of each value after StringUtil.formatarStringParaLike, so patterns can use
 * it in LIKE; a null element stays null.
 */
package valrator.mmapnla.framework.sql.consulta.filtro;

import valrator.mmapnla.framework.util.StringUtil;

public class FiltroPorPadraoLike extends FiltroPorPadrao {

	public FiltroPorPadraoLike(String padrao, String parametro) {
		super(padrao, parametro);
	}

	@Override
	protected Object tratarValor(Object valor) {
		return valor != null ? StringUtil.formatarStringParaLike(valor.toString()) : null;
	}
}
