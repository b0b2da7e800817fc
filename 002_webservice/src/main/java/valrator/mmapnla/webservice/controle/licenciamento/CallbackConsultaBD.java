package valrator.mmapnla.webservice.controle.licenciamento;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

/**
 * Callback que será notificado ao se executar uma consulta ao banco de dados.
 *
 */
public interface CallbackConsultaBD {

    /**
     * Será chamado no início da consulta.
     */
    void inicio() throws IOException;

    /**
     * Será chamada para cada linha encontrada.
     */
    void processarLinha(List<Celula> cels) throws IOException, SQLException;

    /**
     * Será chamada ao final da consulta.
     */
    void fim() throws IOException;
}
