#!/usr/bin/env python3
"""Stand-in for the app's two servers, which are not in this repository: the API server behind
ApiIstemci (api/ilanlar.php, api/bulanlar.php, answering from ilanlar.json and bulanlar.json
beside this file) and the token server behind TokenYoneticisi (api/token_kaydet.php).

    python3 stubs/sunucu.py PORT TOKEN_FILE [API_KEY]

Listens on 127.0.0.1:PORT; stores each posted token once, a line a token, in TOKEN_FILE.
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DIZIN = os.path.dirname(os.path.abspath(__file__))
PORT, TOKEN_DOSYASI = int(sys.argv[1]), sys.argv[2]
ANAHTAR = sys.argv[3] if len(sys.argv) > 3 else "YOUR_API_KEY"
KAYITLAR = {"/api/ilanlar.php": "ilanlar.json", "/api/bulanlar.php": "bulanlar.json"}


class Isleyici(BaseHTTPRequestHandler):
    def cevapla(self, durum, basarili, mesaj, veri=None):
        govde = json.dumps({"basarili": basarili, "mesaj": mesaj, "veri": veri}, ensure_ascii=False).encode()
        self.send_response(durum)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(govde)))
        self.end_headers()
        self.wfile.write(govde)

    def anahtar_gecerli(self):
        # A wrong key is refused inside the envelope, as the app reads it.
        if self.headers.get("X-API-KEY") == ANAHTAR:
            return True
        self.cevapla(200, False, "Geçersiz API anahtarı")
        return False

    def do_GET(self):
        adres = urlsplit(self.path)
        if adres.path not in KAYITLAR:
            return self.cevapla(404, False, "Bulunamadı")
        if not self.anahtar_gecerli():
            return
        with open(os.path.join(DIZIN, KAYITLAR[adres.path]), encoding="utf-8") as dosya:
            veri = json.load(dosya)
        tip = parse_qs(adres.query).get("tip")
        if tip:
            veri = [kayit for kayit in veri if kayit["tip"] == tip[0]]
        self.cevapla(200, True, f"{len(veri)} kayıt", veri)

    def do_POST(self):
        if urlsplit(self.path).path != "/api/token_kaydet.php":
            return self.cevapla(404, False, "Bulunamadı")
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode())
        if not self.anahtar_gecerli():
            return
        token = form.get("token", [""])[0]
        if not token:
            return self.cevapla(400, False, "Token eksik")
        kayitli = open(TOKEN_DOSYASI, encoding="utf-8").read().split() if os.path.exists(TOKEN_DOSYASI) else []
        if token not in kayitli:
            with open(TOKEN_DOSYASI, "a", encoding="utf-8") as dosya:
                dosya.write(token + "\n")
        self.cevapla(200, True, f"Token kaydedildi ({form.get('cihaz', ['?'])[0]})")


ThreadingHTTPServer(("127.0.0.1", PORT), Isleyici).serve_forever()
