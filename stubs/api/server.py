#!/usr/bin/env python3
"""Stand-in for the practice's API server, which can't be had here.

Serves the data of data.json (beside this file) and the placeholder pictures of images/ on
port 80 of this machine (or the port given as the first argument):
  GET  /api/v1/establishments/             the establishments (Establishment's keys)
  GET  /api/v1/establishments/<id>         one establishment's details
  GET  /api/v1/establishments/<id>/<list>  that establishment's list (doctors, glasses, ...)
  POST /api/v1/establishments/<id>/<list>  stores the posted JSON object with a new id and
                                           answers it; a later GET of the list includes it
  GET  /<name>                             the picture images/<name>, for any host name
  GET  /<id>/picture                       a page's picture (images/page.png), for any host name
Anything else answers 404. Posted objects are kept in memory only.
"""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
ESTABLISHMENT_KEYS = ("id", "name", "email", "phone", "about_us", "street", "city", "state",
                      "zip", "hours_of_operations")
PREFIX = "/api/v1/establishments"

with open(os.path.join(HERE, "data.json")) as f:
    DATA = json.load(f)
LOCK = threading.Lock()


def establishment(est_id):
    for est in DATA["establishments"]:
        if str(est["id"]) == est_id:
            return est
    return None


class Handler(BaseHTTPRequestHandler):
    # HTTP/1.1, so that a client that asks to "Expect: 100-continue" is answered at once
    protocol_version = "HTTP/1.1"

    def answer(self, status, body, content_type="application/json"):
        if isinstance(body, (dict, list)):
            body = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def route(self):
        """(establishment, list name) for a path under PREFIX; None when it names neither."""
        path = self.path.split("?")[0].rstrip("/")
        if not path.startswith(PREFIX):
            return None
        parts = path[len(PREFIX):].strip("/").split("/", 1)
        if parts == [""]:
            return (None, None)
        est = establishment(parts[0])
        if est is None or (len(parts) == 2 and parts[1] not in DATA["lists"][str(est["id"])]):
            return None
        return (est, parts[1] if len(parts) == 2 else None)

    def do_GET(self):
        name = os.path.basename(self.path.split("?")[0])
        if name == "picture":
            name = "page.png"
        picture = os.path.join(HERE, "images", name)
        if name and not self.path.startswith(PREFIX) and os.path.isfile(picture):
            with open(picture, "rb") as f:
                return self.answer(200, f.read(), "image/png" if name.endswith(".png") else "image/jpeg")
        found = self.route()
        if found is None:
            return self.answer(404, {"error": "not found"})
        est, list_name = found
        with LOCK:
            if est is None:
                return self.answer(200, [{k: e[k] for k in ESTABLISHMENT_KEYS} for e in DATA["establishments"]])
            if list_name is None:
                return self.answer(200, est)
            return self.answer(200, DATA["lists"][str(est["id"])][list_name])

    def do_POST(self):
        found = self.route()
        if found is None or found[1] is None:
            return self.answer(404, {"error": "not found"})
        est, list_name = found
        try:
            item = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"null")
        except ValueError:
            item = None
        if not isinstance(item, dict):
            return self.answer(400, {"error": "a JSON object is expected"})
        with LOCK:
            items = DATA["lists"][str(est["id"])][list_name]
            item["id"] = max([int(i["id"]) for i in items] + [0]) + 1
            items.append(item)
        self.answer(200, item)

    def log_message(self, *args):
        pass


class Server(ThreadingHTTPServer):
    def handle_error(self, request, client_address):
        # a client that drops its kept-alive connection is no error
        if not isinstance(sys.exc_info()[1], ConnectionError):
            super().handle_error(request, client_address)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    Server(("127.0.0.1", port), Handler).serve_forever()
