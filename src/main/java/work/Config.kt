package work

/** The jobs' settings; the defaults serve. */
class Config
