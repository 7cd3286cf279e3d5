-- Esquema de la base de datos ajedrez6 (SQL Server).

CREATE TABLE Jugador (
	nombreUsuario VARCHAR(50) NOT NULL PRIMARY KEY,
	contraseña VARCHAR(50) NOT NULL,
	[Partidas Jugadas] INT NOT NULL,
	[Partidas Ganadas] INT NOT NULL,
	[Partidas Perdidas] INT NOT NULL,
	[Partidas Tablas] INT NOT NULL,
	Puntuacion INT NOT NULL
);

-- Resultado: 1 gana el jugador 1 (blancas), 2 gana el jugador 2 (negras), 0 tablas.
CREATE TABLE [Historial Partidas] (
	[Id Partida] INT NOT NULL PRIMARY KEY,
	[Id Jugador1] VARCHAR(50) NOT NULL,
	[Id Jugador2] VARCHAR(50) NOT NULL,
	Resultado INT NOT NULL,
	fechaHora VARCHAR(50) NOT NULL,
	Movimientos VARCHAR(MAX) NOT NULL
);
