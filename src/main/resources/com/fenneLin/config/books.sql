-- Schema of book.db (BooksDatabase), one statement per semicolon.
CREATE TABLE bookshelf (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    name TEXT NOT NULL,
    top INTEGER NOT NULL DEFAULT 0,
    locked INTEGER NOT NULL DEFAULT 0,
    monthpkgid INTEGER NOT NULL DEFAULT 0,
    created INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE readrecord (
    uniqueid INTEGER PRIMARY KEY AUTOINCREMENT,
    bookid TEXT NOT NULL DEFAULT '-1',
    onlinetype INTEGER NOT NULL DEFAULT 0,
    bookname TEXT NOT NULL DEFAULT '',
    author TEXT NOT NULL DEFAULT '',
    file_fullname TEXT NOT NULL DEFAULT '',
    filetype INTEGER NOT NULL DEFAULT 0,
    booktype INTEGER NOT NULL DEFAULT 0,
    filesize TEXT NOT NULL DEFAULT '',
    cover_path TEXT NOT NULL DEFAULT '',
    cover_url TEXT NOT NULL DEFAULT '',
    group_id INTEGER NOT NULL DEFAULT 2147483647,
    position INTEGER NOT NULL DEFAULT 0,
    top INTEGER NOT NULL DEFAULT 0,
    percent REAL NOT NULL DEFAULT 0,
    lastread INTEGER NOT NULL DEFAULT 0,
    readmode INTEGER NOT NULL DEFAULT 0,
    chapter_count INTEGER NOT NULL DEFAULT 0,
    current_chapter INTEGER NOT NULL DEFAULT 0,
    havenew INTEGER NOT NULL DEFAULT 0,
    extraValue TEXT NOT NULL DEFAULT '',
    status TEXT NOT NULL DEFAULT '',
    category TEXT NOT NULL DEFAULT '',
    intro TEXT NOT NULL DEFAULT '',
    extra TEXT NOT NULL DEFAULT '',
    hasSyn INTEGER NOT NULL DEFAULT 0,
    preset INTEGER NOT NULL DEFAULT 0,
    fromh5 INTEGER NOT NULL DEFAULT 0,
    topic_id INTEGER NOT NULL DEFAULT 0,
    share_id INTEGER NOT NULL DEFAULT 0,
    record_id INTEGER NOT NULL DEFAULT 0,
    update_version INTEGER NOT NULL DEFAULT 0,
    lastUpdateTime INTEGER NOT NULL DEFAULT 0,
    download_state INTEGER NOT NULL DEFAULT 0,
    lastread_info TEXT
);
CREATE INDEX readrecord_book ON readrecord (bookid, onlinetype);
CREATE TABLE bookmark (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    uniqueid INTEGER NOT NULL,
    pos INTEGER NOT NULL,
    offset INTEGER NOT NULL,
    created INTEGER NOT NULL,
    data TEXT NOT NULL
);
CREATE INDEX bookmark_book ON bookmark (uniqueid, pos, offset);
CREATE TABLE remark (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    uniqueid INTEGER NOT NULL,
    startpos INTEGER NOT NULL,
    endpos INTEGER NOT NULL,
    color INTEGER NOT NULL DEFAULT 0,
    note TEXT NOT NULL DEFAULT '',
    created INTEGER NOT NULL,
    data TEXT NOT NULL
);
CREATE INDEX remark_book ON remark (uniqueid, startpos);
CREATE TABLE txtcache (
    key TEXT PRIMARY KEY,
    data TEXT NOT NULL
);
CREATE TABLE mytags (
    position INTEGER PRIMARY KEY,
    data TEXT NOT NULL
);
CREATE TABLE theme (
    name TEXT NOT NULL,
    night INTEGER NOT NULL,
    textcolor INTEGER NOT NULL,
    titlecolor INTEGER NOT NULL,
    usecolor INTEGER NOT NULL,
    bgcolor INTEGER NOT NULL,
    bgimage TEXT NOT NULL DEFAULT '',
    PRIMARY KEY (name, night)
);
CREATE TABLE syncrecord (
    uniqueid INTEGER PRIMARY KEY,
    bookname TEXT NOT NULL,
    author TEXT NOT NULL DEFAULT '',
    status TEXT NOT NULL DEFAULT '',
    finished INTEGER NOT NULL DEFAULT 0,
    time INTEGER NOT NULL
);
CREATE TABLE readtime (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    start TEXT NOT NULL,
    end TEXT NOT NULL
);
