#!/usr/bin/env python3
"""Stand-in server, not a real service.

It replaces the outside services the app calls: the Deezer chart, the YouTube Data API
(videos.list, search.list), Last.fm 2.0 (tag.gettoptracks, tag.gettopalbums, tag.gettopartists,
artist.gettopalbums) and the lyrics service (search.excerpt, search.php), plus the images and
previews they name. The app talks to it when its setting (system property playyourmusic.server) points at this
machine; the host of each request is ignored and only path and query count.

Every answer is computed from the query over the made-up songs in data.json next to this file.

Usage: python3 stubs/server.py PORT    (PORT 0 picks a free port; the line printed tells which)
"""
import json
import os
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlencode, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
TRACKS = sorted(DATA["tracks"], key=lambda t: t["rank"])
LYRICS = DATA["lyrics"]
ARTISTS = list(dict.fromkeys(t["artist"] for t in TRACKS))  # ordered by best chart rank
ALBUMS = list(dict.fromkeys((t["album"], t["artist"]) for t in TRACKS))
FOLD = str.maketrans("áàâãäéèêëíìîïóòôõöúùûüç", "aaaaaeeeeiiiiooooouuuuc")


def slug(text):
    s = "".join(c if c.isalnum() and c.isascii() else "-" for c in text.lower().translate(FOLD))
    return "-".join(p for p in s.split("-") if p)


def num(q, key, default, low=0, high=None):
    """Integer parameter; missing or bad gives default, then kept inside [low, high]."""
    try:
        v = int(q.get(key, ""))
    except ValueError:
        v = default
    v = max(low, v)
    return min(v, high) if high is not None else v


def png(name):
    """Solid PNG; colour from the name's part before '_', side from the digits after it (32 if none)."""
    key, _, size = name.rpartition("_")
    if not size.isdigit() or not key:
        key, size = name, "32"
    side = min(max(int(size), 1), 512)
    c = zlib.crc32(key.encode())
    rgb = bytes([64 + (c >> 16) % 160, 64 + (c >> 8) % 160, 64 + c % 160])
    raw = (b"\0" + rgb * side) * side

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", side, side, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def wav(seconds=5, rate=8000):
    """Silent 8-bit mono WAV: what a track's preview link plays."""
    data = b"\x80" * (rate * seconds)
    return (b"RIFF" + struct.pack("<I", 36 + len(data)) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, rate, rate, 1, 8)
            + b"data" + struct.pack("<I", len(data)) + data)


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def img(self, key, size):
        return "http://%s/img/%s_%d.png" % (self.host, key, size)

    def lf_image(self, key):
        return [{"#text": self.img(key, n), "size": s} for s, n in (("small", 34), ("medium", 64), ("large", 174))]

    def send(self, status, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        parts = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        self.host = self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_address[1]
        path = parts.path
        if path.startswith("/img/") and path.endswith(".png"):
            return self.send(200, png(path[5:-4]), "image/png")
        if path.startswith("/preview/"):
            return self.send(200, wav(), "audio/wav")
        routes = {"/chart/0/tracks": self.deezer_chart, "/youtube/v3/videos": self.yt_videos,
                  "/youtube/v3/search": self.yt_search, "/2.0/": self.lastfm, "/2.0": self.lastfm,
                  "/search.excerpt": self.lyric_search, "/search.php": self.lyric_get}
        if path not in routes:
            return self.send(404, {"error": {"code": 404, "message": "no such path: " + path}})
        self.send(*routes[path](q))

    # Deezer: /chart/0/tracks?limit=&index=
    def deezer_chart(self, q):
        limit, index = num(q, "limit", 10, 0, 100), num(q, "index", 0)
        data = []
        for t in TRACKS[index:index + limit]:
            ar, al = ARTISTS.index(t["artist"]) + 1, ALBUMS.index((t["album"], t["artist"])) + 1
            ak, bk = "artist-" + slug(t["artist"]), "album-" + slug(t["album"])
            data.append({"id": 3000 + t["rank"], "type": "track", "title": t["title"], "rank": 900000 - 1000 * t["rank"],
                         "position": t["rank"], "preview": "http://%s/preview/%d.wav" % (self.host, 3000 + t["rank"]),
                         "artist": {"id": 100 + ar, "name": t["artist"], "picture_small": self.img(ak, 56),
                                    "picture_medium": self.img(ak, 250)},
                         "album": {"id": 200 + al, "title": t["album"], "cover_small": self.img(bk, 56),
                                   "cover_medium": self.img(bk, 250), "cover_big": self.img(bk, 500)}})
        out = {"data": data, "total": len(TRACKS)}
        if index + limit < len(TRACKS) and limit:
            out["next"] = "http://%s/chart/0/tracks?%s" % (self.host, urlencode({"index": index + limit, "limit": limit}))
        return 200, out

    # YouTube Data API v3
    def snippet(self, t):
        k = "video-" + t["video"]
        return {"title": "%s - %s" % (t["artist"], t["title"]), "description": t["album"], "channelTitle": t["artist"],
                "thumbnails": {n: {"url": self.img(k, w), "width": w, "height": w * 3 // 4}
                               for n, w in (("default", 120), ("medium", 320), ("high", 480))}}

    def yt_page(self, q, found, item, kind):
        per = num(q, "maxResults", 5, 0, 50)
        token = q.get("pageToken", "")
        if token and not token.isdigit():
            return 400, {"error": {"code": 400, "message": "The request specifies an invalid page token.",
                                   "errors": [{"reason": "invalidPageToken"}]}}
        start = int(token or 0)
        out = {"kind": kind, "items": [item(t) for t in found[start:start + per]],
               "pageInfo": {"totalResults": len(found), "resultsPerPage": per}}
        if per and start + per < len(found):
            out["nextPageToken"] = str(start + per)
        return 200, out

    def yt_videos(self, q):
        if q.get("chart") != "mostPopular":
            return 400, {"error": {"code": 400, "message": "No filter selected. Expected one of: chart",
                                   "errors": [{"reason": "missingRequiredParameter"}]}}
        found = TRACKS if q.get("videoCategoryId", "10") in ("", "10") else []
        return self.yt_page(q, found, lambda t: {"kind": "youtube#video", "id": t["video"],
                                                  "snippet": dict(self.snippet(t), categoryId="10")},
                            "youtube#videoListResponse")

    def yt_search(self, q):
        words = q.get("q", "").lower().split()
        found = [t for t in TRACKS if words and q.get("type", "video") in ("", "video")
                 and all(w in (t["artist"] + " " + t["title"]).lower() for w in words)]
        return self.yt_page(q, found, lambda t: {"kind": "youtube#searchResult",
                                                  "id": {"kind": "youtube#video", "videoId": t["video"]},
                                                  "snippet": self.snippet(t)}, "youtube#searchListResponse")

    # Last.fm 2.0: /2.0/?method=...
    def lastfm(self, q):
        method = q.get("method", "").lower()
        key = "artist" if method == "artist.gettopalbums" else "tag"
        if method not in ("tag.gettoptracks", "tag.gettopalbums", "tag.gettopartists", "artist.gettopalbums"):
            return 400, {"error": 3, "message": "Invalid Method - No method with that name in this package"}
        value = q.get(key, "").strip()
        if not value:
            return 400, {"error": 6, "message": "Invalid parameters - Your request is missing a required parameter"}
        if key == "tag":
            tracks = [t for t in TRACKS if value.lower() in t["tags"]]
        else:
            tracks = [t for t in TRACKS if t["artist"].lower() == value.lower()]
        base = "https://www.last.fm/music/"
        if method == "tag.gettoptracks":
            root, inner = "tracks", "track"
            rows = [{"name": t["title"], "url": base + quote(t["artist"]) + "/_/" + quote(t["title"]),
                     "artist": {"name": t["artist"], "url": base + quote(t["artist"])},
                     "image": self.lf_image("album-" + slug(t["album"]))} for t in tracks]
        elif method == "tag.gettopartists":
            root, inner = "topartists", "artist"
            rows = [{"name": a, "url": base + quote(a), "image": self.lf_image("artist-" + slug(a))}
                    for a in dict.fromkeys(t["artist"] for t in tracks)]
        else:
            root, inner = ("albums" if key == "tag" else "topalbums"), "album"
            rows = [{"name": al, "url": base + quote(ar) + "/" + quote(al),
                     "artist": {"name": ar, "url": base + quote(ar)}, "image": self.lf_image("album-" + slug(al))}
                    for al, ar in dict.fromkeys((t["album"], t["artist"]) for t in tracks)]
        limit, page = num(q, "limit", 50, 1, 1000), num(q, "page", 1, 1)
        for i, r in enumerate(rows):
            r["@attr"] = {"rank": str(i + 1)}
        attr = {key: value, "page": str(page), "perPage": str(limit),
                "totalPages": str((len(rows) + limit - 1) // limit), "total": str(len(rows))}
        return 200, {root: {inner: rows[(page - 1) * limit:page * limit], "@attr": attr}}

    # Lyrics: /search.excerpt?q=&limit=  and  /search.php?musid=  or  ?art=&mus=
    def lyric_search(self, q):
        words, limit = q.get("q", "").lower().split(), num(q, "limit", 10, 0, 100)
        scored = []
        for t in TRACKS:
            hits = sum(w in (t["artist"] + " " + t["title"]).lower() for w in words)
            if hits and t["lyric"] in LYRICS:
                scored.append((hits < len(words), -hits, t["rank"], t))
        docs = [{"id": t["lyric"], "title": t["title"], "band": t["artist"]} for *_, t in sorted(scored, key=lambda s: s[:3])]
        allw = sum(1 for s in scored if not s[0])
        docs = docs[:allw] if allw >= limit else docs
        return 200, {"response": {"numFound": len(docs), "start": 0, "docs": docs[:limit]}}

    def lyric_get(self, q):
        if q.get("musid"):
            found = [t for t in TRACKS if t["lyric"] == q["musid"]]
        else:
            art, mus = q.get("art", "").strip().lower(), q.get("mus", "").strip().lower()
            found = [t for t in TRACKS if t["artist"].lower() == art and t["title"].lower() == mus]
        found = [t for t in found if t["lyric"] in LYRICS]
        if not found:
            return 200, {"type": "notfound"}
        t, ly = found[0], LYRICS[found[0]["lyric"]]
        mus = {"id": t["lyric"], "name": t["title"], "text": ly["text"]}
        if "translate" in ly:
            mus["translate"] = [{"text": ly["translate"]}]
        return 200, {"type": "exact", "art": {"name": t["artist"]}, "mus": [mus]}


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("listening on %d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
