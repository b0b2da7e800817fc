/*
 * Chooses the rendering; under JPQL, FiltroIgualdade binds a whole collection as one parameter.
 */
package valrator.mmapnla.framework.sql.consulta.dialeto;

public enum DialetoConsulta {

	PADRAO,
	JPQL;
}
