[
  {"title": "TRT 1", "progTime": "20:00", "progDur": "yaklaşık 90 dakika"},
  {"title": "Kanal D", "progTime": "19:45", "progDur": "yaklaşık 120 dakika"},
  {"title": "Show TV", "progTime": "21:15", "progDur": "yaklaşık 45 dakika"},
  {"title": "ATV", "progTime": "23:30", "progDur": "yaklaşık 60 dakika"}
]
