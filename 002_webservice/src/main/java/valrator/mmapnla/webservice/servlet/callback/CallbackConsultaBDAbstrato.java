package valrator.mmapnla.webservice.servlet.callback;

import java.lang.reflect.Method;
import java.sql.Blob;
import java.util.List;

import valrator.mmapnla.framework.util.ObjetoUtil;
import valrator.mmapnla.webservice.controle.licenciamento.CallbackConsultaBD;
import valrator.mmapnla.webservice.controle.licenciamento.Celula;

/**
 * Classe abstrata que implementa alguns métodos comuns para as classes que processam retornos de consultas.
 *
 */
public abstract class CallbackConsultaBDAbstrato implements CallbackConsultaBD {

	/** Método FREE do Blob, se existir. */
	public static final Method FREE_BLOB = ObjetoUtil.obterMetodoSeExistir(Blob.class, "free");

	/** Indica que o driver suporta o método "free". */
	private static volatile boolean freeSuportado;

	/**
	 * Construtor.
	 */
	public CallbackConsultaBDAbstrato() {
		// Each construction recomputes the static flag, which re-enables it after an
		// AbstractMethodError turned it off.
		freeSuportado = FREE_BLOB != null && FREE_BLOB.isAccessible();
	}

	/**
	 * Libera o blob.
	 * @param blob Blob.
	 */
	protected void freeBlob(Object blob) {
		// Release failures never propagate. An AbstractMethodError disables further attempts until
		// the next callback is constructed.
		try {
			if (freeSuportado) {
				FREE_BLOB.invoke(blob);
			}
		} catch (Exception e) {
			// Falhas ao liberar o blob são ignoradas.
		} catch (AbstractMethodError e) {
			// Alguns vendors não implementam o método free.
			freeSuportado = false;
		}
	}

	/**
	 * Método responsável por recuperar uma célula do nome indicado da linha.
	 * @param linha Linha com os dados retornados da consulta.
	 * @param rotulo Rótulo da célula.
	 * @return Célula encontrada, null se coluna não existir.
	 */
	protected Celula obterCelula(List<Celula> linha, String rotulo) {
		// Labels match case-insensitively and the first match wins. Cells with a null label are
		// skipped, and a null rotulo finds nothing.
		for (Celula celula : linha) {
			if (celula.getRotulo() != null && celula.getRotulo().equalsIgnoreCase(rotulo)) {
				return celula;
			}
		}
		return null;
	}

}
