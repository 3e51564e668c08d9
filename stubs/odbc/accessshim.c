/*
 * Stand-in for the "Microsoft Access Driver (*.mdb)" ODBC driver on Linux (PelmeTra stubs).
 *
 * PelmeTra connects to its scoring databases with
 *   Driver={Microsoft Access Driver (*.mdb)};DBQ=<file>;Exclusive=No[;ReadOnly=True]
 * The SQLite ODBC driver (Debian libsqliteodbc) does the real work; it only knows "Database=",
 * so this shim defines SQLDriverConnect alone: it hands DBQ on as Database (plus a busy timeout)
 * and calls the SQLite driver's SQLDriverConnect. Every other ODBC entry point resolves to
 * libsqlite3odbc.so through the DT_NEEDED link made by setup.sh.
 */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

/* the few ODBC types and codes used here (as in sql.h / sqltypes.h), so no -dev package is needed */
typedef short SQLRETURN;
typedef short SQLSMALLINT;
typedef unsigned short SQLUSMALLINT;
typedef unsigned char SQLCHAR;
typedef void *SQLHDBC;
typedef void *SQLHWND;
#define SQL_API
#define SQL_ERROR (-1)
#define SQL_NTS (-3)

typedef SQLRETURN (*driver_connect_fn)(SQLHDBC, SQLHWND, SQLCHAR *, SQLSMALLINT, SQLCHAR *,
                                       SQLSMALLINT, SQLSMALLINT *, SQLUSMALLINT);

/* finds "key=" at the start of an attribute (case-insensitive); returns the value start or NULL */
static const char *find_attr(const char *cs, const char *key)
{
    size_t klen = strlen(key);
    const char *p = cs;
    while (p && *p) {
        while (*p == ';' || *p == ' ')
            p++;
        if (strncasecmp(p, key, klen) == 0 && p[klen] == '=')
            return p + klen + 1;
        p = strchr(p, ';');
    }
    return NULL;
}

SQLRETURN SQL_API SQLDriverConnect(SQLHDBC hdbc, SQLHWND hwnd, SQLCHAR *in, SQLSMALLINT inLen,
                                   SQLCHAR *out, SQLSMALLINT outMax, SQLSMALLINT *outLen,
                                   SQLUSMALLINT completion)
{
    static driver_connect_fn real;
    if (!real) {
        void *lib = dlopen("libsqlite3odbc.so", RTLD_NOW | RTLD_GLOBAL);
        real = lib ? (driver_connect_fn) dlsym(lib, "SQLDriverConnect") : NULL;
        if (!real)
            return SQL_ERROR;
    }
    /* the caller may count the terminating NUL in inLen: cut at the first NUL */
    size_t n = inLen == SQL_NTS ? strlen((const char *) in) : strnlen((const char *) in, inLen);
    char *cs = malloc(n + 1);
    if (!cs)
        return SQL_ERROR;
    memcpy(cs, in, n);
    cs[n] = 0;

    const char *dbq = find_attr(cs, "DBQ");
    char *conn = cs;
    if (dbq && !find_attr(cs, "Database")) {
        size_t vlen = strcspn(dbq, ";");
        conn = malloc(n + vlen + 40);
        if (!conn) {
            free(cs);
            return SQL_ERROR;
        }
        sprintf(conn, "%s;Database=%.*s;Timeout=10000", cs, (int) vlen, dbq);
    }
    SQLRETURN rc = real(hdbc, hwnd, (SQLCHAR *) conn, SQL_NTS, out, outMax, outLen, completion);
    if (conn != cs)
        free(conn);
    free(cs);
    return rc;
}
