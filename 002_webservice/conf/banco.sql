-- Banco de exemplo (H2). Executado a cada nova conexão do pool
-- (init.sqls), por isso só cria e preenche o que ainda não existe.

CREATE TABLE IF NOT EXISTS LICENCA (
	ID INTEGER PRIMARY KEY,
	NUMERO VARCHAR(30) NOT NULL,
	NOME VARCHAR(200) NOT NULL,
	UF CHAR(2) NOT NULL,
	EMISSAO DATE NOT NULL,
	ARQUIVO VARCHAR(200)
);

CREATE TABLE IF NOT EXISTS AUDIENCIA (
	ID INTEGER PRIMARY KEY,
	LICENCA_ID INTEGER NOT NULL REFERENCES LICENCA(ID),
	DATA TIMESTAMP NOT NULL,
	NOME VARCHAR(100),
	CONTEUDO BLOB
);

MERGE INTO LICENCA KEY(ID) VALUES
	(1, 'LP-001/2024', 'Usina Solar Serra Azul', 'MG', DATE '2024-03-15', 'licencas/lp-001-2024.txt'),
	(2, 'LI-014/2024', 'Porto de Itaqui - Berço 108', 'MA', DATE '2024-07-02', 'licencas/li-014-2024.txt'),
	(3, 'LO-201/2025', 'Linha de Transmissão Sul', 'SP', DATE '2025-01-20', 'licencas/lo-201-2025.txt');

MERGE INTO AUDIENCIA KEY(ID) VALUES
	(1, 2, TIMESTAMP '2024-05-10 19:00:00', 'ata-audiencia-li-014.txt',
		STRINGTOUTF8('Ata da audiência pública da licença LI-014/2024.')),
	(2, 3, TIMESTAMP '2024-11-28 18:30:00', NULL,
		STRINGTOUTF8('Ata da audiência pública da licença LO-201/2025.'));
