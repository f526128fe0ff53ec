# Stand-in for the app's news server (and its push-registration service): HTTPS, answers from the JSON files in stubs/data.
import argparse, datetime, html, json, os, re, ssl, struct, threading, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')
PAGE = 10  # items per page of get_noticias_categoria, get_opinioes, get_cronicas
BODIES = ('conteudo_noticia', 'conteudo')  # only the single-item routes send the body


def load(name):
    with open(os.path.join(DATA, name), encoding='utf-8') as f:
        return json.load(f)


ARTIGOS, OPINIOES, CRONICAS = load('artigos.json'), load('opinioes.json'), load('cronicas.json')
NECROLOGIA, MULTIMEDIA, EDICOES = load('necrologia.json'), load('multimedia.json'), load('edicoes.json')
SLIDESHOWS = load('slideshows.json')


def file_names(obj, found):
    # every image file the data names is served by /file/index/{name}
    if isinstance(obj, dict):
        for v in obj.values():
            file_names(v, found)
    elif isinstance(obj, list):
        for v in obj:
            file_names(v, found)
    elif isinstance(obj, str) and re.search(r'\.(png|jpe?g|gif)$', obj, re.I):
        found.add(obj.rsplit('/', 1)[-1])
    return found


FILES = file_names([ARTIGOS, OPINIOES, CRONICAS, NECROLOGIA, MULTIMEDIA, EDICOES, SLIDESHOWS], set())
BOOKINGS, TOKENS, LOCK = [], {}, threading.Lock()
STARTED = datetime.datetime.now()  # "_minutes_ago" counts back from here, so every answer gives an item the same date


def day(days_ago):
    return datetime.date.today() - datetime.timedelta(days=days_ago)


def out(item, full=False):
    # public view of a data item: dates computed from the start, "_" keys dropped, bodies only when full
    o = {k: v for k, v in item.items() if not k.startswith('_') and (full or k not in BODIES)}
    if '_minutes_ago' in item:
        when = (STARTED - datetime.timedelta(minutes=item['_minutes_ago'])).strftime('%Y-%m-%d %H:%M:%S')
        o['data_publicacao'] = o['data_ultima_edicao'] = when
    if '_days_ago' in item:
        o['data_publicacao'] = day(item['_days_ago']).strftime('%Y-%m-%d 09:00:00')
    return o


def edition(tipo):
    # the newest printed edition of a type, its date as yyyy-MM-dd
    eds = sorted((e for e in EDICOES if e['tipo'] == tipo), key=lambda e: e['_days_ago'])
    if not eds:
        return None
    o = {k: v for k, v in eds[0].items() if not k.startswith('_')}
    o['data_edicao'] = day(eds[0]['_days_ago']).strftime('%Y-%m-%d')
    return o


def newest(items):
    return sorted(items, key=lambda i: i.get('_minutes_ago', 0))


def page(items, offset, size=PAGE):
    return [out(i) for i in newest(items)[offset:offset + size]]


def by_id(items, codigo):
    return next((i for i in items if str(i['codigo']) == codigo), None)


def png(codigo):
    # a 48x48 square of one colour, the colour taken from the id
    h = zlib.crc32(codigo.encode())
    rgb = bytes((64 + h % 160, 64 + (h >> 8) % 160, 64 + (h >> 16) % 160))
    size = 48
    raw = (b'\x00' + rgb * size) * size

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def page_html(title, body):
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head><body><h1>%s</h1>%s</body></html>'
            % (html.escape(title), html.escape(title), body)).encode('utf-8')


def booking(form):
    missing = [k for k in ('expositor', 'nome', 'data_marcacao') if not form.get(k, '').strip()]
    if form.get('expositor', '').strip() and not form['expositor'].strip().isdigit():
        missing.append('expositor')
    if '@' not in form.get('email', '') and not re.search(r'\d{6,}', form.get('telefone', '')):
        missing.append('email ou telefone')
    if missing:
        print('booking refused, missing: %s' % ', '.join(missing), flush=True)
        return {'success': 'NO', 'message': 'Pedido incompleto: falta %s.' % ', '.join(missing)}
    with LOCK:
        BOOKINGS.append(dict(form))
        n = len(BOOKINGS)
    print('booking %d: expositor=%s nome=%s data_marcacao=%s email=%s telefone=%s' % (
        n, form['expositor'], form['nome'], form['data_marcacao'], form.get('email', ''), form.get('telefone', '')), flush=True)
    return {'success': 'YES', 'message': 'Pedido de marcação n.º %d registado.' % n}


def get(path):
    # returns (status, content type, body bytes or JSON-able object)
    p = [unquote(s) for s in path.strip('/').split('/')]
    if p[:2] == ['file', 'index'] and len(p) == 3:
        return (200, 'image/png', png(p[2])) if p[2] in FILES else None
    if p[0] == 'capa' and len(p) == 2:
        ed = edition(p[1])
        return ed and (200, 'text/html; charset=utf-8', page_html('Edição impressa de ' + ed['data_edicao'],
            '<img src="https://journal.example/file/index/%s" alt="capa">' % html.escape(ed['capa_image_file_name'])))
    if p[:2] == ['WebPushNotification', 'instance'] and len(p) == 3:
        with LOCK:
            app = TOKENS.get(p[2])
        return app and (200, 'json', {'instance': p[2], 'app': app})
    if p[0] != 'api' or len(p) < 2:
        return None
    r, a = p[1], p[2:]
    if r == 'get_destaques' and not a:
        return 200, 'json', [out(i) for i in newest(i for i in ARTIGOS if i.get('_feed') == 'destaque')]
    if r == 'get_artigos_entrada' and not a:
        return 200, 'json', [out(i) for i in newest(i for i in ARTIGOS if i.get('_feed') == 'entrada')]
    if r == 'get_noticias_categoria' and len(a) == 2 and a[0].lstrip('-').isdigit() and a[1].isdigit():
        return 200, 'json', page([i for i in ARTIGOS if i['_categoria'] == int(a[0])], int(a[1]))
    if r in ('get_opinioes', 'get_cronicas') and len(a) == 1 and a[0].isdigit():
        return 200, 'json', page(OPINIOES if r == 'get_opinioes' else CRONICAS, int(a[0]))
    if r == 'get_multimedias' and len(a) == 2 and a[0].isdigit() and a[1].isdigit():
        return 200, 'json', page(MULTIMEDIA, int(a[0]), int(a[1]))
    if r in ('get_artigo', 'get_opiniao', 'get_cronica') and len(a) == 1:
        item = by_id({'get_artigo': ARTIGOS, 'get_opiniao': OPINIOES, 'get_cronica': CRONICAS}[r], a[0])
        return (200, 'json', out(item, True)) if item else (404, 'json', {})
    if r == 'get_necrologia' and len(a) == 1:
        try:
            wanted = datetime.datetime.strptime(a[0], '%Y-%m-%d').date()
        except ValueError:
            return 404, 'json', []
        return 200, 'json', [out(i) for i in NECROLOGIA if day(i['_days_ago']) == wanted]
    if r == 'get_edicao_impressa' and len(a) == 1:
        ed = edition(a[0])
        return (200, 'json', ed) if ed else (404, 'json', {})
    if r == 'get_multimedia_slideshow' and len(a) == 1:
        return (200, 'json', SLIDESHOWS[a[0]]) if a[0] in SLIDESHOWS else (404, 'json', [])
    if r == 'redirect_multimedia_video' and len(a) == 1:
        item = by_id(MULTIMEDIA, a[0])
        if item and item['tipo'] != 'slideshow':
            return 200, 'text/html; charset=utf-8', page_html(item['titulo'], '<p>Vídeo publicado a %s.</p>' % out(item)['data_publicacao'])
        return None
    images = {'get_artigo_imagem': ARTIGOS, 'get_opiniao_imagem': OPINIOES, 'get_cronica_imagem': CRONICAS,
              'get_necrologia_imagem': NECROLOGIA, 'get_multimedia_imagem': MULTIMEDIA}
    if r in images and len(a) == 1 and by_id(images[r], a[0]):
        return 200, 'image/png', png(r + a[0])
    return None


def post(path, body, ctype):
    p = path.strip('/').split('/')
    if p == ['api', 'pedido_marcacao']:
        if 'json' in ctype:
            form = {k: str(v) for k, v in json.loads(body or b'{}').items()}
        else:
            form = {k: v[0] for k, v in parse_qs(body.decode('utf-8'), keep_blank_values=True).items()}
        return 200, 'json', booking(form)
    if len(p) == 5 and p[0] == 'WebPushNotification' and p[1] == 'instance' and p[3] == 'androidapp':
        with LOCK:
            TOKENS[p[2]] = p[4]
        print('registered push token %s' % p[2], flush=True)
        return 200, 'json', {'success': True, 'instance': p[2], 'app': p[4]}
    return None


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def answer(self, result):
        status, ctype, body = result or (404, 'text/plain; charset=utf-8', b'Not found')
        if ctype == 'json':
            ctype, body = 'application/json; charset=utf-8', json.dumps(body).encode('ascii')
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.answer(get(urlsplit(self.path).path))

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        self.answer(post(urlsplit(self.path).path, body, self.headers.get('Content-Type', '')))

    def do_DELETE(self):
        self.answer(None)

    def log_request(self, code='-', size='-'):
        host = self.headers.get('Host', '-') if getattr(self, 'headers', None) else '-'
        print('%s %s%s %s' % (self.command, host, getattr(self, 'path', ''), code), flush=True)

    def log_message(self, fmt, *args):
        print(fmt % args, flush=True)


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--cert', required=True)
    ap.add_argument('--key', required=True)
    ap.add_argument('--port', type=int, default=443)
    args = ap.parse_args()
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(args.cert, args.key)
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    server.daemon_threads = True
    # the TLS handshake runs in each request's own thread, not in the accept loop
    server.socket = ctx.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    print('stand-in news server on https://127.0.0.1:%d (data %s)' % (args.port, DATA), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
