{"X": [
  {"A": 1, "B": "Ulusal", "C": "http://api.example/canlitv/logo.png"},
  {"A": 2, "B": "Haber", "C": "http://api.example/canlitv/logo.png"},
  {"A": 3, "B": "Spor", "C": "http://api.example/canlitv/logo.png"}
],
"Y": [
  {"A": 1, "B": "TRT 1", "C": 1, "D": 0, "E": "http://api.example/canlitv/logo.png", "F": "http://stream.example/live/direct.m3u8", "G": "defaultplayer", "H": "direct", "I": "", "J": "", "K": "", "L": "", "M": "", "N": true},
  {"A": 2, "B": "Show TV", "C": 1, "D": 0, "E": "http://api.example/canlitv/logo.png", "F": "http://stream.example/api/jsonitem.json", "G": "defaultplayer", "H": "jsonitem", "I": "", "J": "", "K": "", "L": "", "M": "", "N": true},
  {"A": 3, "B": "Kanal D", "C": 1, "D": 0, "E": "http://api.example/canlitv/logo.png", "F": "http://stream.example/page/pattern.html", "G": "defaultplayer", "H": "pattern", "I": "data-stream=\"(.*?)\"", "J": "", "K": "", "L": "", "M": "", "N": true},
  {"A": 4, "B": "ATV", "C": 1, "D": 0, "E": "http://api.example/canlitv/logo.png", "F": "http://stream.example/page/graph.html", "G": "vitamio", "H": "graphm3u8", "I": "", "J": "", "K": "", "L": "", "M": "", "N": true},
  {"A": 5, "B": "NTV", "C": 2, "D": 0, "E": "http://api.example/canlitv/logo.png", "F": "http://stream.example/page/static.html", "G": "defaultplayer", "H": "staticpattern", "I": "stream_path = \"(.*?)\"", "J": "http://stream.example", "K": "", "L": "", "M": "", "N": true},
  {"A": 6, "B": "CNN Türk", "C": 2, "D": 0, "E": "http://api.example/canlitv/logo.png", "F": "http://stream.example/page/static2.html", "G": "defaultplayer", "H": "staticpattern2", "I": "<iframe src=\"(.*?)\"", "J": "http://stream.example", "K": "hls: \"(.*?)\"", "L": "", "M": "", "N": true},
  {"A": 7, "B": "Habertürk", "C": 2, "D": 0, "E": "http://api.example/canlitv/logo.png", "F": "http://stream.example/page/pattern.html", "G": "webplayer", "H": "direct", "I": "", "J": "", "K": "", "L": "", "M": "", "N": true},
  {"A": 8, "B": "TRT Spor", "C": 3, "D": 0, "E": "http://api.example/canlitv/logo.png", "F": "http://stream.example/live/direct.m3u8", "G": "openbrowser", "H": "direct", "I": "", "J": "", "K": "", "L": "", "M": "", "N": true},
  {"A": 9, "B": "Maç Özeti", "C": 3, "D": 0, "E": "http://api.example/canlitv/logo.png", "F": "http://stream.example/page/static.html", "G": "openAds", "H": "direct", "I": "", "J": "", "K": "", "L": "", "M": "", "N": true},
  {"A": 10, "B": "A Spor", "C": 3, "D": 2, "E": "http://api.example/canlitv/logo.png", "F": "http://stream.example/live/direct.m3u8", "G": "vitamio", "H": "direct", "I": "", "J": "", "K": "", "L": "", "M": "", "N": true},
  {"A": 11, "B": "Kapalı Kanal", "C": 3, "D": 0, "E": "http://api.example/canlitv/logo.png", "F": "http://stream.example/live/direct.m3u8", "G": "ignore", "H": "direct", "I": "", "J": "", "K": "", "L": "", "M": "", "N": true},
  {"A": 881, "B": "Test Kanalı", "C": 1, "D": 0, "E": "http://api.example/canlitv/logo.png", "F": "http://stream.example/live/direct.m3u8", "G": "defaultplayer", "H": "direct", "I": "", "J": "", "K": "", "L": "", "M": "", "N": true}
]}
